// Stand-in for the AppLovin SDK: a helper of the stand-ins, not part of the real SDK.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Shared by the stand-in's ads: the async load answer and the full-screen view.
 */
public final class StandIn {
    /** AppLovin's no-fill error code. */
    public static final int NO_FILL = 204;

    private StandIn() {
    }

    /** Answers on the main looper: a new ad, or no fill for a zone id or token that contains "nofill". */
    public static void load(String zoneIdOrToken, AppLovinAdLoadListener listener) {
        standin.StandIn.post(() -> {
            if (listener == null) return;
            if (standin.StandIn.noFill(zoneIdOrToken)) listener.failedToReceiveAd(NO_FILL);
            else listener.adReceived(new AppLovinAd() {
            });
        });
    }

    /** A plain full-screen view: displayed once shown, a tap clicks; on dismiss the reward (if any), then hidden. */
    public static void showFullScreen(Context context, AppLovinAd ad, AppLovinAdDisplayListener displayListener,
                                      AppLovinAdRewardListener rewardListener, AppLovinAdClickListener clickListener) {
        if (!standin.StandIn.show(context, "AppLovin ad", () -> {
            if (clickListener != null) clickListener.adClicked(ad);
        }, () -> {
            if (rewardListener != null) rewardListener.userRewardVerified(ad, new HashMap<>());
            if (displayListener != null) displayListener.adHidden(ad);
        })) return;
        if (displayListener != null) standin.StandIn.post(() -> displayListener.adDisplayed(ad));
    }
}
