package com.ralvodex.sdk.firebase;

import com.zenratra.analytics.firebase.RemoteConfigs;

/**
 * status call back
 */
public interface RemoteConfigCallBack extends RemoteConfigs.FetchConfigBack {
}
