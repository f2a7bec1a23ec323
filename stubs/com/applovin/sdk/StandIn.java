// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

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
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (zoneIdOrToken != null && zoneIdOrToken.contains("nofill")) listener.failedToReceiveAd(NO_FILL);
            else listener.adReceived(new AppLovinAd() {
            });
        });
    }

    /** A plain full-screen view: displayed when it appears; on dismiss the reward (if any), then hidden. */
    public static void showFullScreen(Context context, AppLovinAd ad, AppLovinAdDisplayListener displayListener,
                                      AppLovinAdRewardListener rewardListener) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new View(context));
        dialog.setOnShowListener(d -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
        });
        dialog.setOnDismissListener(d -> {
            if (rewardListener != null) rewardListener.userRewardVerified(ad, new HashMap<>());
            if (displayListener != null) displayListener.adHidden(ad);
        });
        dialog.show();
    }
}
