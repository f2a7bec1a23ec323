// Stand-in for the Helium SDK: no network; loads answer on the main looper.
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

/** The reward comes when the ad is dismissed. */
public class HeliumRewardedAd extends StandInAd {
    /** The reward of a watched ad. */
    private static final String REWARD = "1";
    private final HeliumRewardedAdListener listener;

    public HeliumRewardedAd(String placement, HeliumRewardedAdListener listener) {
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
        listener.didShow(placement, null);
    }

    @Override
    void clicked() {
        listener.didClick(placement, null);
    }

    @Override
    void closed() {
        listener.didReceiveReward(placement, REWARD);
        listener.didClose(placement, null);
    }
}
