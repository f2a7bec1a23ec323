// Stand-in for the PubMatic OpenWrap SDK: only what the project calls; no network.
package com.pubmatic.sdk.openwrap.core;

/**
 * Holds no currency or amount, unlike OpenWrap's reward.
 */
public class POBReward {
}
