/*
 * Loads and shows an Audience Network full-screen interstitial for the slot in adData and forwards
 * SDK events to adsListener. A single listener is created on the first load and reused, while each
 * loadAd builds a new InterstitialAd. isReady needs both the SDK's own loaded and valid state and
 * the ready flag that the listener sets. show clears ready, records the action and displays the
 * ad, and onDestroy releases the SDK object.
 */
package com.ralvodex.nads.ad.facebook;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class FacebookInterstitial extends InterstitialAdAdapter {

    private InterstitialAd interstitial;
    private InterstitialAdListener listener;

    @Override
    public void loadAd() {

        try {

            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }

            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }

            if (listener == null) {
                listener = createListener();
            }

            // Both init and start-load are reported on every call, before the SDK request is made.
            adsListener.onAdInit(adData);
            adsListener.onAdStartLoad(adData);

            interstitial = new InterstitialAd(AppStart.mApp, adData.adId);
            // CacheFlag.ALL asks the SDK to cache all the ad's assets before it reports the ad as
            // loaded.
            interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(listener).withCacheFlags(CacheFlag.ALL).build());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Exception: " + e.getMessage());
        }

    }

    /**
     * All four conditions must hold. Right after show, the SDK may still say the ad is loaded, but
     * ready is already false, so the result is false.
     */
    @Override
    public boolean isReady() {

        if (interstitial == null) {
            LogUtils.d("isReady 返回false，interstitial is null.");
            return false;
        }

        if (!interstitial.isAdLoaded()) {
            LogUtils.d("isReady 返回false， isAdLoaded is false.");
            return false;
        }

        if (interstitial.isAdInvalidated()) {
            LogUtils.d("isReady 返回false， isAdInvalidated is false.");
            return false;
        }

        return ready;
    }

    @Override
    public void show(String action) {

        try {

            // ready is cleared before the null check, so even a call with no interstitial leaves
            // the adapter not ready.
            ready = false;
            if (interstitial != null) {
                // The action is stored on adData before showing, so later callbacks carrying
                // adData include the page it was shown for.
                adData.page = action;
                interstitial.show(interstitial.buildShowAdConfig().build());
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            LogUtils.e(" Exception: " + e.getMessage());
        }

    }

    private InterstitialAdListener createListener() {
        return new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                    loading = false;
                    // Success is reported only if the current interstitial confirms it is loaded;
                    // otherwise ready stays false and no success callback is sent.
                    if (interstitial != null && interstitial.isAdLoaded()) {
                        ready = true;
                        adsListener.onAdLoadSucceeded(adData);
                    } else {
                        ready = false;
                    }
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            // The impression callback, not onInterstitialDisplayed, is what reports the ad as
            // shown.
            @Override
            public void onLoggingImpression(Ad ad) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(adError.getErrorCode()) + " " + adError.getErrorMessage(), null);
            }
        };
    }

    @Override
    public void onDestroy() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }

        super.onDestroy();
    }

    @Override
    public String getName() {
        return "facebook";
    }

}
