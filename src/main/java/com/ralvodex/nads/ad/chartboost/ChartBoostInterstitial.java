/*
 * A single shared adapter that caches and shows a Chartboost interstitial for the placement taken
 * from adData.adId. loadAd reports success at once when the SDK already holds one, or asks the SDK
 * to cache one. After caching, the delegate in ChartBoostSDK reports the result and sets ready.
 * show displays the ad only when ready is set.
 */
package com.ralvodex.nads.ad.chartboost;

import com.chartboost.sdk.Chartboost;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class ChartBoostInterstitial extends InterstitialAdAdapter {
    private String placementName;
    private static final ChartBoostInterstitial ourInstance = new ChartBoostInterstitial();
    public static ChartBoostInterstitial getInstance() {
        return ourInstance;
    }

    @Override
    public void loadAd() {
        // placementName is kept for show, so show must follow a loadAd for the same adData.
        placementName = ChartBoostSDK.getPlacement(adData.adId);
        adsListener.onAdStartLoad(adData);
        try {
            if (Chartboost.hasInterstitial(placementName)) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                Chartboost.cacheInterstitial(placementName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(" Exception: " + e.getMessage());
        }
    }

    @Override
    public void show(String page) {
        try {
            // ready is cleared before showing, so a second call does nothing until the next
            // successful load. If the cached ad has gone in the meantime, nothing is shown and
            // ready still ends false.
            if (ready) {
                ready = false;
                loading = false;
                adData.page = page;
                if (Chartboost.hasInterstitial(placementName)) {
                    Chartboost.showInterstitial(placementName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(" Exception: " + e.getMessage());
        }
    }

    @Override
    public boolean isReady(){
        return ready;
    }

    @Override
    public String getName() {
        return "chartboost";
    }
}
