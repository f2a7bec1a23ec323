// Stand-in for the Google Mobile Ads SDK: no network; loads answer on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size; only its height in dp is read. */
public final class AdSize {
    /**
     * Width dropped; the SDK's is 300 by 250.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /** 50 dp high, or 90 dp from a width of 728 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width >= 728 ? 90 : 50);
    }
}
