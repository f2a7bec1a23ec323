/*
 * Callback for realtime database reads that receives either the value read or an error code and
 * message.
 */
package com.zenratra.analytics.firebase;

public interface RealtimeDBQueryListener {
    void queryComplete(Object config);
    void queryFailed(int code, String msg);

}
