/*
 * Loads and shows an AdMob rewarded ad through the VideoAdAdapter contract. loadAd starts an
 * asynchronous load whose callback stores the ad, attaches the full-screen callback and sets
 * ready. show displays it with a listener that reports earned rewards. Events update the inherited
 * ready and loading flags and go to adsListener, and isReady needs both a stored ad and the ready
 * flag.
 */
package com.ralvodex.nads.ad.admob;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralvodex.nads.ad.VideoAdAdapter;

public final class AdMobVideo extends VideoAdAdapter {
    /**
     * Kept after the ad is shown or dismissed; readiness is tracked by the ready flag rather than
     * by clearing this reference.
     */
    private RewardedAd mRewardedAd;

    private RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

        @Override
        public void onAdLoaded(@NonNull RewardedAd mRewardedAd) {
            super.onAdLoaded(mRewardedAd);
            // The callback parameter shadows the field, so the outer instance is named explicitly.
            AdMobVideo.this.mRewardedAd = mRewardedAd;
            AdMobVideo.this.mRewardedAd.setFullScreenContentCallback(mFullScreenContentCallback);
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            ready = false;
            loading = false;
            // Messages read code, then " message: ", then text; for example code 3 with text "No
            // fill" gives "3 message: No fill".
            adsListener.onAdError(adData, loadAdError.getCode() + " message: " + loadAdError.getMessage(), null);
        }
    };
    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            ready = false;
            loading = false;
            adsListener.onAdError(adData, adError.getCode() + " message: " + adError.getMessage(), null);
            // A failed show reaches listeners twice: once as a general ad error and once as a
            // video show failure.
            adsListener.onVideoShowFailure(adData, adError.getCode() + " message: " + adError.getMessage());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }
    };
    private OnUserEarnedRewardListener mOnUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // Only this listener reports the reward; onAdClosed is sent separately and does not by
            // itself mean a reward was earned.
            adsListener.onRewarded(adData);
        }
    };

    @Override
    public void loadAd() {
        try {
            if (!AdMobSDK.isAdmobSDKInit) AdMobSDK.initAd(BaseAgent.currentActivity);
            // Start is reported before the load call is made.
            adsListener.onAdStartLoad(adData);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            RewardedAd.load(AppStart.mApp, adData.adId, adRequest, adLoadCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void show(String page) {
        try {
            if (mRewardedAd != null) {
                adData.page = page;
                mRewardedAd.show(BaseAgent.currentActivity, mOnUserEarnedRewardListener);
            } else {
                LogUtils.d(" mRewardedAd is null.");
            }
        } catch (Exception e) {
            // Exceptions while showing go to adsListener with the exception attached, whereas
            // load-time exceptions are only logged.
            adsListener.onAdError(adData, " Exception", e);
        } finally {
            // The finally block clears ready in every case, including when no ad was loaded or
            // show threw, so one loaded ad is offered for a single show.
            ready = false;
        }
    }

    @Override
    public boolean isReady() {
        return mRewardedAd != null && ready;
    }

    @Override
    public String getName() {
        return "admob";
    }
}
