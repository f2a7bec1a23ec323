/*
 * Single callback that receives a verification status code and result text.
 */
package com.zenratra.analytics.platform;

public interface PurchaseCallBack {
    void onVerificationFinished(int statusCode, String result);
}
