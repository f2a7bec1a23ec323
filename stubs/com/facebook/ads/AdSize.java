// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);
    /**
     * Only the height is kept here, so this size has no 320 width, unlike the real one.
     */
    public static final AdSize BANNER_320_50 = new AdSize(50);
    /** In dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
