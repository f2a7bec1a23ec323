// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk.Banner;

public enum BannerSize {
    /**
     * Only STANDARD exists here; the real enum also offers MEDIUM and LEADERBOARD.
     */
    STANDARD
}
