/*
 * Wraps a Vungle full-screen ad as an interstitial adapter. loadAd checks for ad data and
 * VungleSDK init, derives the placement id from the ad id and starts Vungle.loadAd.
 * vungleLoadAdCallback then confirms the ad can play and reports success or an error through
 * adsListener. show stores the scene on adData and plays the cached ad with a default AdConfig,
 * and vunglePlayAdCallback forwards show, close, click and error events. Readiness for a scene is
 * asked of the SDK on each call rather than read from the ready flag.
 */
package com.ralvodex.nads.ad.vungle;

import android.text.TextUtils;

import com.zenratra.utils.LogUtils;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class VungleInterstitial extends InterstitialAdAdapter {
    /**
     * Starts empty; set by loadAd and reused by the load callback, isReady and show.
     */
    private String placementId = "";

    @Override
    public void loadAd() {
        if (adData == null) {
            loading = false;
            return;
        }

        // Returns quietly when init has not finished, leaving loading false and adsListener
        // uncalled.
        if (!VungleSDK.isVungleInitialized) {
            loading = false;
            LogUtils.d("尚未初始化成功，本次加载返回。");
            return;
        }

        placementId = VungleSDK.getPlacementId(adData.adId);
        LogUtils.d(" placementId: " + placementId);
        if (!TextUtils.isEmpty(placementId)) {
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placementId, vungleLoadAdCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, " AdStartLoad error, placementId is null", null);
        }
    }

    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String s) {
            loading = false;
            // Checks the placement stored by loadAd, so success is reported only when the SDK says
            // that placement can play now.
            boolean isCanPlayAd = Vungle.canPlayAd(placementId);
            if (isCanPlayAd) {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }else {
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
        // Always false; the scene overload gives the real answer by asking the SDK.
        return false;
    }

    @Override
    public boolean isReady(String scene) {
        boolean isReady = false;
        if (!TextUtils.isEmpty(placementId)) {
            LogUtils.d(" isReady, placementId: " + placementId);
            // Asks the SDK on each call and ignores the ready field.
            isReady = Vungle.canPlayAd(placementId);
        }else{
            LogUtils.d(" isReady error, placementId is null");
        }

        return isReady;
    }

    @Override
    public void show(String scene) {
            // The scene is stored first, so events from this show carry it on adData.
            adData.page = scene;
            if (!TextUtils.isEmpty(placementId)) {
                try {
                    // A plain AdConfig, so the SDK's default play options apply.
                    final AdConfig adConfig = new AdConfig();
                    Vungle.playAd(placementId, adConfig, vunglePlayAdCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            } else {
                adsListener.onAdError(adData, "placementId is null", null);
            }
    }

    protected final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String s) {
            // Ready drops as soon as playback starts, so the flag stays false until the next
            // successful load.
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdEnd(String s) {
            // Closing reports onAdClosed; loading is left as it was.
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
            // Play failures clear both flags and pass the SDK's message to adsListener.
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
