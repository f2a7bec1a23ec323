/*
 * Loads and shows a rewarded ad through the Google Mobile Ads SDK, forwarding load, show, close,
 * failure and reward events to the inherited adsListener. loadAd sends the request with the
 * application context and the adLoadCallback field. On success that callback keeps the RewardedAd
 * and attaches mFullScreenContentCallback. show displays the stored ad on the current activity
 * with mOnUserEarnedRewardListener, which reports the reward, and isReady needs both a stored ad
 * and the ready flag.
 */
package com.ralvodex.nads.ad.reklamup;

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
import com.ralvodex.nads.ad.admob.AdMobSDK;
import com.ralvodex.nads.ad.admob.AdRequestHelper;

public class ReklamupVideo extends VideoAdAdapter {

    /**
     * Set by a successful load and not cleared after showing, so the ready flag is what marks a
     * used ad.
     */
    private RewardedAd video;

    @Override
    public void loadAd() {

        try {
            if (!AdMobSDK.isAdmobSDKInit) { //未初始化
                LogUtils.d("正式初始化, 本次广告加载返回.");
                loading = false;
                return;
            }

            // Reported before the request is built, so it fires even if the load call throws into
            // the catch.
            adsListener.onAdStartLoad(adData);
            AdRequest adRequest = AdRequestHelper.getAdRequest();

            RewardedAd.load(AppStart.mApp, adData.adId, adRequest, adLoadCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" is Exception: " + e.getMessage());
        }
    }


    private RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            super.onAdLoaded(ad);
            video = ad;
            // The content callback is attached before ready is set, so the first show already
            // reports its events.
            video.setFullScreenContentCallback(mFullScreenContentCallback);
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            super.onAdFailedToLoad(errorCode);
            ready = false;
            loading = false;
            // Load errors read "code message: text"; code 3 with message m gives "3 message: m".
            adsListener.onAdError(adData, errorCode.getCode() + " message: " + errorCode.getMessage(), null);
        }
    };

    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            ready = false;
            loading = false;
            adsListener.onAdError(adData, "" + adError.getCode() + " message: " + adError.getMessage(), null);
            // A failed show is reported twice, as a general ad error and as a video show failure,
            // both with the same text.
            adsListener.onVideoShowFailure(adData, "" + adError.getCode() + " message: " + adError.getMessage());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // Clears ready when the ad appears; show has already cleared it as well.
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
        public void onUserEarnedReward(RewardItem rewardItem) {
            // The reward has its own event, separate from the close reported by
            // onAdDismissedFullScreenContent.
            adsListener.onRewarded(adData);
        }
    };

    @Override
    public void show(String position) {

        try {
            if (video != null) {
                adData.page = position;
                video.show(BaseAgent.currentActivity, mOnUserEarnedRewardListener);
            } else {
                LogUtils.d(" view is null. ");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e(" is Exception: " + ex.getMessage());
        } finally {
            // The finally block clears ready on every call, even when no ad is stored or show
            // throws.
            ready = false;
        }


    }


    @Override
    public boolean isReady() {
        // Both the stored ad and the flag are required, so a set flag without a loaded ad still
        // gives false.
        return video != null && ready;
    }

    @Override
    public String getName() {
        return "reklamup";
    }

}
