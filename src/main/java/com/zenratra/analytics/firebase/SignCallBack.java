/*
 * Result callback: signSuccessed on success, or signFailed with a message text.
 */
package com.zenratra.analytics.firebase;

public interface SignCallBack {
    void signSuccessed();
    void signFailed(String msg);
}
