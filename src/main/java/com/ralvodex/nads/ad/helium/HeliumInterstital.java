/*
 * Adapts a Chartboost Helium interstitial to InterstitialAdAdapter. loadAd refuses to run until
 * HeliumSDK reports initialization, derives the placement from adData.adId and creates a new ad
 * object bound to one listener. That listener turns Helium callbacks into adsListener events and
 * updates the inherited ready and loading flags. didReceiveWinningBid can store the bid price in
 * adData.score before didCache reports the load result, and isReady asks the SDK object rather
 * than the ready flag.
 */
package com.ralvodex.nads.ad.helium;

import android.text.TextUtils;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

import java.util.HashMap;
import java.util.Map;

public class HeliumInterstital extends InterstitialAdAdapter {

    /**
     * Recreated on each load that passes the checks; isReady and show treat null as nothing
     * loaded.
     */
    private HeliumInterstitialAd heliumInterstitialAd;

    @Override
    public void loadAd() {
        try {
            // HeliumSDK sets this only in its start callback when there is no error, so a load
            // before that reports an error and resets loading instead of waiting.
            if (HeliumSDK.isHeliumInitialized) {
                String placement = HeliumSDK.getPlacement(adData.adId);
                // An empty adId yields an empty placement and the load stops here with an error;
                // an adId without an underscore is used whole.
                if (TextUtils.isEmpty(placement)) {
                    adsListener.onAdError(adData, "Error: adId is null! ", null);
                    loading = false;
                    return;
                }
                heliumInterstitialAd = new HeliumInterstitialAd(placement, mHeliumInterstitialAdListener);
                adsListener.onAdStartLoad(adData);
                heliumInterstitialAd.clearLoaded();
                heliumInterstitialAd.load();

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
        if (null == heliumInterstitialAd) {
            LogUtils.d(" isReady_heliumInterstitialAd is null. ");
            return false;
        }
        // Asks the SDK directly, so the answer follows Helium's own cache state rather than the
        // ready flag set in didCache.
        return heliumInterstitialAd.readyToShow();
    }

    @Override
    public void show(String scene) {
        super.show(scene);
        try {
            if (null != heliumInterstitialAd) {
                heliumInterstitialAd.show();
            } else {
                LogUtils.d(" show_heliumInterstitialAd is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(" show Exception: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "helium";
    }

    private HeliumInterstitialAdListener mHeliumInterstitialAdListener = new HeliumInterstitialAdListener() {
        @Override
        public void didReceiveWinningBid(String s, HashMap<String, String> hashMap) {
            // Only the price entry is used; its value must parse as a double, e.g. "1.25" gives
            // 1.25, otherwise Double.valueOf throws a NumberFormatException out of this callback.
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
            // A non-null error marks a failed load; null means the ad is cached.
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
                // A shown ad is not offered again, so ready is cleared on success as well as on
                // error.
                ready = false;
                loading = false;
                adsListener.onAdShow(adData);
            }
        }

        @Override
        public void didClick(String s, HeliumAdError heliumAdError) {
            // Clicks leave the ready and loading flags untouched.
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

    };
}
