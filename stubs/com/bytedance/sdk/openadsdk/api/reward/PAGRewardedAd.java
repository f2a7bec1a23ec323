// Stand-in for the Pangle SDK: only what the project calls; no network.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import standin.StandIn;

/** A loaded rewarded ad; it shows once, as a plain full-screen view. */
public class PAGRewardedAd {
    private PAGRewardedAdInteractionListener listener;
    private boolean shown;

    private PAGRewardedAd() {
    }

    /** Answers on the main looper: no fill (code 1) for an ad id containing "nofill". */
    public static void loadAd(String adId, PAGRewardedRequest request, PAGRewardedAdLoadListener l) {
        StandIn.post(() -> {
            if (StandIn.noFill(adId)) l.onError(1, "No fill");
            else l.onAdLoaded(new PAGRewardedAd());
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener l) {
        listener = l;
    }

    /** Closing the ad counts as watched to the end: the reward comes before the dismiss. */
    public void show(Activity activity) {
        PAGRewardedAdInteractionListener l = listener;
        // onUserEarnedRewardFail is never called, and the reward item carries no amount or name.
        if (l == null || shown || !StandIn.show(activity, "Pangle rewarded ad", l::onAdClicked, () -> {
            l.onUserEarnedReward(new PAGRewardItem());
            l.onAdDismissed();
        })) return;
        shown = true;
        StandIn.post(l::onAdShowed);
    }
}
