// Stand-in for the Helium SDK: no network; loads answer on the main looper.
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

/** The error is null on success. */
public interface HeliumInterstitialAdListener {
    void didReceiveWinningBid(String placement, HashMap<String, String> bidInfo);

    void didCache(String placement, HeliumAdError error);

    void didShow(String placement, HeliumAdError error);

    void didClick(String placement, HeliumAdError error);

    void didClose(String placement, HeliumAdError error);
}
