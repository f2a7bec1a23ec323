package com.ralvodex.sdk.firebase;

import com.zenratra.analytics.firebase.SignCallBack;

/**
 * sign in/out listener
 */
public interface SignListener extends SignCallBack {
}
