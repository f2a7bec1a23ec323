// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.interstitial;

public enum InterstitialError { NO_AD_AVAILABLE, AD_UNLOADED }
