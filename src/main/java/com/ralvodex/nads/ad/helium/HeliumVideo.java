/*
 * Adapts a Chartboost Helium rewarded ad to VideoAdAdapter, with the same flow as the Helium
 * interstitial. loadAd waits on HeliumSDK.isHeliumInitialized, maps adData.adId to a placement
 * with HeliumSDK.getPlacement and creates a new rewarded ad bound to one listener. That listener
 * updates the inherited ready and loading flags and forwards bid, load, show, click, close and
 * reward events to adsListener. isReady asks the SDK object rather than the flag.
 */
package com.ralvodex.nads.ad.helium;

import android.text.TextUtils;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.VideoAdAdapter;

import java.util.HashMap;
import java.util.Map;

public class HeliumVideo extends VideoAdAdapter {

    /**
     * Created anew by each loadAd; null until a load gets past the initialization and placement
     * checks, which isReady and show treat as nothing loaded.
     */
    private HeliumRewardedAd heliumRewardedAd;

    @Override
    public void loadAd() {
        try {
            // Set by HeliumSDK only after a successful start, so an early load reports an error
            // and resets loading rather than queueing.
            if (HeliumSDK.isHeliumInitialized) {
                String placement = HeliumSDK.getPlacement(adData.adId);
                // An empty adId gives an empty placement and stops the load with an error; an adId
                // without an underscore is used whole.
                if (TextUtils.isEmpty(placement)) {
                    adsListener.onAdError(adData, "Error: adId is null! ", null);
                    loading = false;
                    return;
                }
                heliumRewardedAd = new HeliumRewardedAd(placement, mHeliumRewardedAdListener);
                adsListener.onAdStartLoad(adData);
                heliumRewardedAd.clearLoaded();
                heliumRewardedAd.load();

            } else {
                adsListener.onAdError(adData, " initialization is in progress. No result has been found yet. This load return! ", null);
                loading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

    }

    @Override
    public boolean isReady() {
        if (null == heliumRewardedAd) {
            LogUtils.d(" isReady_heliumRewardedAd is null. ");
            return false;
        }
        // Reflects Helium's own cache state, not the ready flag set in didCache.
        return heliumRewardedAd.readyToShow();
    }

    @Override
    public void show(String scene) {
        super.show(scene);
        try {
            if (null != heliumRewardedAd) {
                heliumRewardedAd.show();
            } else {
                LogUtils.d(" show_heliumRewardedAd is null. ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" show Exception: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "helium";
    }

    private HeliumRewardedAdListener mHeliumRewardedAdListener = new HeliumRewardedAdListener() {

        @Override
        public void didReceiveWinningBid(String s, HashMap<String, String> hashMap) {
            // Only the price entry is read; a value such as "0.8" becomes 0.8 in adData.score,
            // while a non-numeric one makes Double.valueOf throw out of this callback.
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                if (entry.getKey().equals("price")) {
                    adData.score = Double.valueOf(entry.getValue());
                    LogUtils.d(" bidPrice: " + entry.getValue());
                }
            }
            LogUtils.d(" didReceiveWinningBid: " + hashMap.toString());
        }

        @Override
        public void didCache(String s, HeliumAdError heliumAdError) {
            // A non-null error means the load failed; null means the ad is cached and can be
            // shown.
            if (heliumAdError != null) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "didCache_HeliumAdError: " + heliumAdError.getMessage(), null);
            } else {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }
        }

        @Override
        public void didShow(String s, HeliumAdError heliumAdError) {
            if (heliumAdError != null) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "didShow_HeliumAdError: " + heliumAdError.getMessage(), null);
            } else {
                // Ready is cleared on a successful show too, since the same ad is not offered
                // twice.
                ready = false;
                loading = false;
                adsListener.onAdShow(adData);
            }
        }

        @Override
        public void didClick(String s, HeliumAdError heliumAdError) {
            if (heliumAdError != null) {
                adsListener.onAdError(adData, "didShow_HeliumAdError: " + heliumAdError.getMessage(), null);
            } else {
                adsListener.onAdClicked(adData);
            }
        }

        @Override
        public void didClose(String s, HeliumAdError heliumAdError) {
            if (heliumAdError != null) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "didClose_HeliumAdError: " + heliumAdError.getMessage(), null);
            } else {
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }
        }

        @Override
        public void didReceiveReward(String s, String s1) {
            // Both reward strings are ignored; every reward callback becomes one onRewarded call.
            adsListener.onRewarded(adData);
        }
    };

}
