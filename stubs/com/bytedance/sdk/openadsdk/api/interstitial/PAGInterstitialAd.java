// Stand-in for the Pangle SDK: only what the project calls; no network.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import standin.StandIn;

/** A loaded interstitial; it shows once, as a plain full-screen view. */
public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionListener listener;
    private boolean shown;

    private PAGInterstitialAd() {
    }

    /** Answers on the main looper: no fill (code 1) for an ad id containing "nofill". */
    public static void loadAd(String adId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener l) {
        // The request is not read; only the ad id decides the answer.
        StandIn.post(() -> {
            if (StandIn.noFill(adId)) l.onError(1, "No fill");
            else l.onAdLoaded(new PAGInterstitialAd());
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener l) {
        listener = l;
    }

    public void show(Activity activity) {
        PAGInterstitialAdInteractionListener l = listener;
        if (l == null || shown || !StandIn.show(activity, "Pangle ad", l::onAdClicked, l::onAdDismissed)) return;
        shown = true;
        StandIn.post(l::onAdShowed);
    }
}
