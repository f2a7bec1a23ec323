// Stand-in for the Vungle SDK: only what the project calls; no network.
package com.vungle.warren;

public class AdConfig {
    /**
     * Vungle also has BANNER_SHORT, VUNGLE_MREC and VUNGLE_DEFAULT sizes.
     */
    public enum AdSize { BANNER, BANNER_LEADERBOARD }
}
