// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize { XX_LARGE_320x50, LEADERBOARD_728x90 }
