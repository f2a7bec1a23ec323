// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.banner.widget;

public enum BannerError { NO_AD_AVAILABLE }
