// Stand-in for the Helium SDK: no network; loads answer on the main looper.
package com.chartboost.heliumsdk.ad;

public class HeliumInterstitialAd extends StandInAd {
    private final HeliumInterstitialAdListener listener;

    public HeliumInterstitialAd(String placement, HeliumInterstitialAdListener listener) {
        super(placement);
        this.listener = listener;
    }

    @Override
    void cached(HeliumAdError error) {
        listener.didCache(placement, error);
    }

    @Override
    void shown() {
        listener.didShow(placement, null);
    }

    @Override
    void closed() {
        listener.didClose(placement, null);
    }
}
