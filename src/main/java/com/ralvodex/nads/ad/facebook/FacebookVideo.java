/*
 * Loads and shows an Audience Network rewarded video for the slot in adData and forwards SDK
 * events to adsListener. One listener is created on the first load and reused, while each loadAd
 * builds a new RewardedVideoAd. isReady depends only on the SDK's loaded and invalidated state.
 * The ready flag is set on load and cleared on impression, on show and on error. Completion
 * reports the end of viewing and, when needRewarded is set, a reward.
 */
package com.ralvodex.nads.ad.facebook;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.nads.ad.VideoAdAdapter;

public class FacebookVideo extends VideoAdAdapter {

    private RewardedVideoAd rewardedVideoAd = null;

    private RewardedVideoAdListener listener;

    @Override
    public void loadAd() {

        try {
            if (listener == null) {
                listener = createListener();
            }

            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }

            // Start of the load is reported before the request object is created, so a failure in
            // construction still follows this callback.
            adsListener.onAdStartLoad(adData);

            rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, adData.adId);

            rewardedVideoAd.loadAd(
                    rewardedVideoAd
                            .buildLoadAdConfig()
                            .withAdListener(listener)
                            .build());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" Exception: " + e.getMessage());

        }

    }

    private RewardedVideoAdListener createListener() {
        return new RewardedVideoAdListener() {

            @Override
            public void onAdLoaded(final Ad ad) {

                // loading is cleared even if no ad object is held, but success is reported only
                // when one exists.
                loading = false;

                if (rewardedVideoAd != null) {
                    ready = true;
                    adsListener.onAdLoadSucceeded(adData);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                adsListener.onAdShow(adData);
                // The impression marks the ad as used, so ready drops as soon as the SDK logs the
                // view.
                ready = false;
            }

            @Override
            public void onRewardedVideoCompleted() {

                // The end of viewing is always reported. The reward follows only when this
                // adapter's needRewarded flag is set at completion time.
                adsListener.onAdViewEnd(adData);
                if (needRewarded) {
                    adsListener.onRewarded(adData);
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(error.getErrorCode()) + " " + error.getErrorMessage(), null);
            }
        };
    }

    /**
     * Unlike the interstitial, the final answer ignores the ready flag: a non-null, loaded and not
     * invalidated ad returns true even after an impression.
     */
    @Override
    public boolean isReady() {

        if (rewardedVideoAd == null) {
            LogUtils.d("isReady 返回false，rewardedVideoAd is null.");
            return false;
        }

        if (!rewardedVideoAd.isAdLoaded()) {
            LogUtils.d("isReady 返回false，isAdLoaded is false.");
            return false;
        }

        if (rewardedVideoAd.isAdInvalidated()) {
            // An invalidated ad also clears ready, so state read elsewhere agrees with this
            // result.
            ready = false;
            LogUtils.d("isReady 返回false，isAdInvalidated is false.");
            return false;
        }

        return true;
    }

    @Override
    public void show(String action) {

        try {
            ready = false;

            if (rewardedVideoAd != null) {
                // The action is stored on adData before showing, so the view-end, reward and close
                // callbacks carry the page the video was shown for.
                adData.page = action;
                rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());

                ready = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" Exception: " + e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }

    @Override
    public String getName() {
        return "facebook";
    }
}
