package com.ralvodex.sdk.firebase;

import com.zenratra.analytics.firebase.RealtimeDBSaveListener;

/**
 * Write RealtimeDB events
 */
public interface RDBSaveListener extends RealtimeDBSaveListener {
}
