/*
 * Callback for realtime database writes that reports success or failure with no details.
 */
package com.zenratra.analytics.firebase;

public interface RealtimeDBSaveListener {
    void onComplete();
    void onFailed();
}
