// Stand-in for the Google Mobile Ads SDK: no network; loads answer on the main looper.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandIn;

public abstract class RewardedInterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        StandIn.post(() -> {
            LoadAdError error = StandIn.noFill(adUnitId);
            if (error != null) loadCallback.onAdFailedToLoad(error);
            else loadCallback.onAdLoaded(new RewardedInterstitialAd() {
            });
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call shows again, and each dismissal rewards; the SDK shows a loaded ad once.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        StandIn.showFullScreen(activity, callback, rewardListener);
    }
}
