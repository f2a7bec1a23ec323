package com.ralvodex.sdk.firebase;

import com.zenratra.analytics.firebase.RealtimeDBQueryListener;

/**
 * Read RealtimeDB events
 */
public interface RDBQueryListener extends RealtimeDBQueryListener {
}
