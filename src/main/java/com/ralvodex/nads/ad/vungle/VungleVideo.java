/*
 * Wraps a Vungle full-screen ad as a rewarded video adapter. loadAd checks for ad data and
 * VungleSDK init, derives the placement id and starts Vungle.loadAd, and loadAdCallback confirms
 * the ad can play before reporting success or an error. show records the scene on adData when it
 * exists and plays with a default AdConfig. playAdCallback forwards show, close, click, reward and
 * error events to adsListener and clears the ready flag when playback starts.
 */
package com.ralvodex.nads.ad.vungle;

import android.text.TextUtils;

import com.zenratra.utils.LogUtils;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.ralvodex.nads.ad.VideoAdAdapter;

public class VungleVideo extends VideoAdAdapter {
    /**
     * Null until the first loadAd, and null again when the ad id has no placement part; isReady
     * then reports false and show reports an error.
     */
    private String placementId;

    @Override
    public void loadAd() {
        if (adData == null) {
            loading = false;
            return;
        }
        // Loads before init completes are dropped without a listener call.
        if(!VungleSDK.isVungleInitialized)
        {
            LogUtils.d("尚未初始化成功，本次加载返回。");
            loading = false;
            return;
        }

        // Uses the same prefix_placement split as the other Vungle adapters, so "vungle_456" gives
        // "456".
        placementId = VungleSDK.getPlacementId(adData.adId);
        if (!TextUtils.isEmpty(placementId)) {
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placementId, loadAdCallback);
        }else{
            loading = false;
            adsListener.onAdError(adData, " AdStartLoad error, instanceId is null", null);
        }
    }

    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String s) {
           loading = false;
            // Success is reported only if the SDK says the placement can play right now; otherwise
            // an error is sent and ready stays false.
            boolean isCanPlayAd = Vungle.canPlayAd(placementId);
            if (isCanPlayAd) {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }else{
                ready = false;
                adsListener.onAdError(adData, "detect that you have modified the local time, resulting in the advertisement can not be played correctly", null);
            }
        }

        @Override
        public void onError(String s, VungleException exception) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }
    };


    @Override
    @Deprecated
    public boolean isReady() {
        // Always false; readiness comes from the scene overload.
        return false;
    }

    @Override
    public boolean isReady(String scene) {
        boolean isReady = false;
            if (!TextUtils.isEmpty(placementId)) {
                LogUtils.d(" isReady, placementId: " + placementId);
                // Asks the SDK on each call; the ready flag is not consulted.
                isReady = Vungle.canPlayAd(placementId);
            }else{
                LogUtils.d("isReady error, placementId is null");
            }

        return isReady;
    }
    @Override
    public void show(String scene) {
            // adData may be null here, so the scene is saved only when ad data exists.
            if(adData!=null)
            adData.page = scene;
            if (!TextUtils.isEmpty(placementId)) {
                try {
                    final AdConfig adConfig = new AdConfig();
                    Vungle.playAd(placementId, adConfig, playAdCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(" Exception: "+e.getMessage());
                }

            } else {
                // A missing placement is reported as an error, with adData passed even if it is
                // null.
                adsListener.onAdError(adData, " show error, placementId is null", null);
            }
    }


    protected final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String s) {
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdEnd(String s) {
            // Closing clears both flags, so the adapter needs another successful load before its
            // ready flag is set again.
            loading = false;
            ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onAdEnd(String s, boolean b, boolean b1) {

        }

        @Override
        public void onAdClick(String s) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdRewarded(String s) {
            // Rewards reach adsListener only through this event; the three-argument onAdEnd with
            // its completion flag does nothing.
            adsListener.onRewarded(adData);
        }

        @Override
        public void onAdLeftApplication(String s) {

        }

        @Override
        public void creativeId(String s) {

        }

        @Override
        public void onAdViewed(String s) {

        }

        @Override
        public void onError(String s, VungleException e) {
            // Play errors clear both flags and pass the SDK's message on.
            loading = false;
            ready = false;
            adsListener.onAdError(adData, e.getLocalizedMessage(), null);
        }
    };

    @Override
    public String getName() {
        return "vungle";
    }
}
