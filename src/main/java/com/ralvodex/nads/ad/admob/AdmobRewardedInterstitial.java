/*
 * Loads and shows an AdMob rewarded interstitial and reports each step of its life to the
 * inherited adsListener along with adData. loadAd starts the AdMob SDK on first use, then begins
 * an asynchronous load. The load callback stores the ad, attaches the full-screen callback and
 * sets ready. show then displays the stored ad in the current activity with the reward listener.
 * The inherited loading and ready flags are cleared on load failure, show failure and dismissal,
 * and ready is also cleared once the ad appears, so a shown ad never counts as ready again.
 */
package com.ralvodex.nads.ad.admob;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ralvodex.nads.ad.RewardedInterstitialAdapter;

public class AdmobRewardedInterstitial extends RewardedInterstitialAdapter {

    private RewardedInterstitialAd rewardedInterstitialAd;

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public void loadAd() {
        try {
            // AdMob is started only while its shared flag is false, and always before the request
            // is built and the load begins.
            if (!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            // The start is reported before the asynchronous load begins; the outcome arrives later
            // through mRewardedInterstitialAdLoadCallback.
            adsListener.onAdStartLoad(adData);
            RewardedInterstitialAd.load(BaseAgent.currentActivity, adData.adId,
                    adRequest, mRewardedInterstitialAdLoadCallback);
        } catch (Exception e) {
            // An exception here is only logged; adsListener receives no error for it.
            e.printStackTrace();
            LogUtils.e(" is Exception: " + e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        // Both checks are needed because the ad object stays in the field after it is shown, while
        // ready is cleared as soon as the ad appears.
        return rewardedInterstitialAd != null && ready;
    }

    @Override
    public void show(String page) {
        super.show(page);
        try {
            if (rewardedInterstitialAd != null) {
                rewardedInterstitialAd.show(BaseAgent.currentActivity, mOnUserEarnedRewardListener);
            } else {
                // With no loaded ad, the caller gets an error callback rather than a silent no-op.
                adsListener.onAdError(adData, " rewardedInterstitialAd is null !", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    RewardedInterstitialAdLoadCallback mRewardedInterstitialAdLoadCallback = new RewardedInterstitialAdLoadCallback() {

        @Override
        public void onAdLoaded(RewardedInterstitialAd interstitialAd) {
            super.onAdLoaded(rewardedInterstitialAd);
            rewardedInterstitialAd = interstitialAd;

            // Each newly loaded ad needs this callback attached, or the show, dismiss and
            // show-failure events would never update the flags.
            rewardedInterstitialAd.setFullScreenContentCallback(mFullScreenContentCallback);

            loading = false;
            ready = true;

            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            loading = false;
            ready = false;
            // The error text joins the code and the message, so code 3 with message "No fill"
            // becomes "3 message: No fill".
            adsListener.onAdError(adData, loadAdError.getCode() + " " +
                    "message: " + loadAdError.getMessage(), null);
        }
    };

    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, adError.getCode() + " " +
                    "message: " + adError.getMessage(), null);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Only ready is cleared here; loading is reset when the ad is dismissed or fails.
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            loading = false;
            ready = false;
            adsListener.onAdClosed(adData);
        }
    };

    private OnUserEarnedRewardListener mOnUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(final RewardItem item) {
            // Only adData is forwarded; the amount and type in the RewardItem are dropped.
            adsListener.onRewarded(adData);
        }
    };
}
