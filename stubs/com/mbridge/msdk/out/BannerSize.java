// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.out;

public class BannerSize {
    /**
     * The arguments are ignored; the SDK keeps the size.
     */
    public BannerSize(int type, int width, int height) {
    }
}
