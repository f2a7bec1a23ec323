// Stand-in for the Google Mobile Ads SDK: a helper of the stand-ins, not part of the real SDK.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Shared by the stand-in's ads: the async answer, the no-fill error and the full-screen view.
 */
public final class StandIn {
    private StandIn() {
    }

    public static void post(Runnable r) {
        standin.StandIn.post(r);
    }

    /** The SDK's no-fill error (code 3) for an ad unit id that contains "nofill", else null. */
    public static LoadAdError noFill(String adUnitId) {
        return standin.StandIn.noFill(adUnitId) ? new LoadAdError(3, "No fill.") : null;
    }

    /**
     * A plain full-screen view: shown when it appears, a tap clicks; on dismiss the reward (if any), then closed.
     * Without a running activity it fails to show.
     */
    public static void showFullScreen(Activity activity, FullScreenContentCallback callback,
                                      OnUserEarnedRewardListener rewardListener) {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(1, "No running activity.")));
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = new View(activity);
        view.setOnClickListener(v -> {
            if (callback != null) callback.onAdClicked();
        });
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        dialog.setOnDismissListener(d -> {
            // The reward comes however soon the ad is dismissed, where the SDK grants it only once
            // the user has earned it.
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
            });
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
    }
}
