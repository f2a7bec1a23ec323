/*
 * A single shared adapter that caches and shows a Chartboost rewarded video for the placement
 * taken from adData.adId. loadAd reports success at once when a video is already cached, or asks
 * the SDK to cache one. The delegate in ChartBoostSDK then reports load, show, click, reward and
 * close, and updates ready. show plays the video only when ready is set.
 */
package com.ralvodex.nads.ad.chartboost;

import com.chartboost.sdk.Chartboost;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.VideoAdAdapter;

public class ChartBoostVideo extends VideoAdAdapter {
    private String placementName;

    private static final ChartBoostVideo ourInstance = new ChartBoostVideo();
    public static ChartBoostVideo getInstance() {
        return ourInstance;
    }

    @Override
    public void loadAd() {
        // placementName is kept for show, so show must follow a loadAd for the same adData.
        placementName = ChartBoostSDK.getPlacement(adData.adId);
        adsListener.onAdStartLoad(adData);
        try {
            if (Chartboost.hasRewardedVideo(placementName)) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                Chartboost.cacheRewardedVideo(placementName);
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
    public void show(String page) {
        try {
            // ready is cleared before playing, so a repeated call does nothing until the next
            // load. If the SDK no longer holds the video, nothing plays and ready still ends
            // false.
            if (ready) {
                ready = false;
                loading = false;
                adData.page = page;
                if (Chartboost.hasRewardedVideo(placementName)) {
                    Chartboost.showRewardedVideo(placementName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(" Exception: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "chartboost";
    }
}
