/*
 * Empty subtype of TimeCallBack; SDKAgent.getTime passes instances of it straight to
 * NGAdsAgent.getTime.
 */
package com.ralvodex.sdk;

import com.ralvodex.nads.listener.TimeCallBack;

public interface YFTimeCallBack extends TimeCallBack {

	
}
