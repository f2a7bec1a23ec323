// Stand-in for the Helium SDK: no network; loads answer on the main looper.
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

public class HeliumInterstitialAd extends StandInAd {
    private final HeliumInterstitialAdListener listener;

    public HeliumInterstitialAd(String placement, HeliumInterstitialAdListener listener) {
        super(placement);
        this.listener = listener;
    }

    @Override
    void won(HashMap<String, String> bidInfo) {
        listener.didReceiveWinningBid(placement, bidInfo);
    }

    @Override
    void cached(HeliumAdError error) {
        listener.didCache(placement, error);
    }

    @Override
    void shown() {
        // Always a null error, so a show is never reported as failed.
        listener.didShow(placement, null);
    }

    @Override
    void clicked() {
        listener.didClick(placement, null);
    }

    @Override
    void closed() {
        listener.didClose(placement, null);
    }
}
