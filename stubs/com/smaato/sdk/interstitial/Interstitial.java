// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.interstitial;

import standin.StandIn;

public class Interstitial {
    /** Answers on the main looper: no ad for an ad space containing "nofill". */
    public static void loadAd(String adSpaceId, EventListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(adSpaceId)) {
                listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.NO_AD_AVAILABLE));
            } else {
                listener.onAdLoaded(new InterstitialAd(listener));
            }
        });
    }
}
