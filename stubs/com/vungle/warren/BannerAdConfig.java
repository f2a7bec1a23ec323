// Stand-in for the Vungle SDK: only what the project calls; no network.
package com.vungle.warren;

public class BannerAdConfig {
    private AdConfig.AdSize adSize;

    public void setAdSize(AdConfig.AdSize size) {
        adSize = size;
    }

    public AdConfig.AdSize getAdSize() {
        return adSize;
    }
}
