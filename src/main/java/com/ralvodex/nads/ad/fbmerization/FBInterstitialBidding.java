/*
 * Loads and shows one bid-backed Facebook interstitial through a shared instance. The adapter
 * first sets the config entry and the listener. load(Bid) then records the bid price and its
 * encrypted CPM on the entry and loads the ad with the bid payload. The ad listener turns SDK
 * callbacks into AdsListener calls and keeps the ready flag, which isReady() checks after the
 * SDK's own loaded and invalidated checks. show() tags the entry with the page before showing.
 */
package com.ralvodex.nads.ad.fbmerization;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.gen.Bid;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.model.AdsData;

import org.json.JSONObject;

public class FBInterstitialBidding {
    /**
     * Created on the first getInstance() call and reused afterwards, so each load replaces the ad,
     * data and listener of the previous one.
     */
    private static FBInterstitialBidding instance;
    private com.facebook.ads.InterstitialAd mFacebookInterstitialAd;
    private AdsListener mAdsListener;
    private AdsData mAdsData;
    private boolean ready = false;

    public static FBInterstitialBidding getInstance() {
        if (instance == null) {
            instance = new FBInterstitialBidding();
        }
        return instance;
    }

    public void setAdsListener(AdsListener adsListener) {
        mAdsListener = adsListener;
    }

    public void setAdsData(AdsData adsData) {
        mAdsData = adsData;
    }

    /**
     * setAdsData and setAdsListener must be called first, since these lines use both. The score is
     * price / 100.0, e.g. 250 becomes 2.5.
     */
    public void load(Bid bid) {
        mAdsData.score = bid.getPrice() / 100.0;
        mAdsListener.onAdStartLoad(mAdsData);
        LogUtils.d("bidding, onAdStartLoad.");

        try {
            // The payload is parsed as JSON only to copy encrypted_cpm into the entry's extras. A
            // missing key stores an empty string, and a parse error is logged while loading still
            // goes ahead.
            String payload = bid.getPayload();
            JSONObject jsonObject = new JSONObject(payload);
            String encrypted_cpm = jsonObject.optString("encrypted_cpm");
            mAdsData.putExt("fb_encryption_cpm", encrypted_cpm);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        try {
            // A new ad object replaces the previous one on every load; it is built with the bid's
            // placement id and loaded with the raw payload.
            mFacebookInterstitialAd = new InterstitialAd(AppStart.mApp, bid.getPlacementId());
            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = mFacebookInterstitialAd.buildLoadAdConfig()
                    .withAdListener(mInterstitialAdListener).withBid(bid.getPayload()).build();
            mFacebookInterstitialAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("Exception: " + e.getMessage());
        }
    }

    public boolean isReady() {
        if (mFacebookInterstitialAd == null) {
            LogUtils.d("bidding,isReady return false,mFacebookInterstitialAd is null.");
            return false;
        }
        if (!mFacebookInterstitialAd.isAdLoaded()) {
            LogUtils.d("bidding,isReady return false,isAdLoaded is false.");
            return false;
        }
        if (mFacebookInterstitialAd.isAdInvalidated()) {
            LogUtils.d("bidding,isReady return false,isAdInvalidated is false.");
            return false;
        }
        // After the SDK checks pass, ready is true only between a successful onAdLoaded and the
        // next dismissal or error.
        return ready;
    }

    public void show(String page) {
        // The page is stored before showing so that onAdShow and the later callbacks carry it.
        mAdsData.page = page;
        try {
            if (mFacebookInterstitialAd != null) {
                mFacebookInterstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Exception: " + e.getMessage());
        }
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            mAdsListener.onAdShow(mAdsData);
            LogUtils.d("bidding, onInterstitialDisplayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            ready = false;
            mAdsListener.onAdClosed(mAdsData);
            LogUtils.d("bidding, onAdClosed.");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            ready = false;
            mAdsListener.onAdError(mAdsData, " adError: " + adError.getErrorMessage(), null);
            LogUtils.d("bidding, onAdError.");
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The current ad object is checked for loaded once more, and a failed check is
            // reported as an error rather than a success.
            if (mFacebookInterstitialAd != null && mFacebookInterstitialAd.isAdLoaded()) {
                ready = true;
                mAdsListener.onAdLoadSucceeded(mAdsData);
                LogUtils.d("bidding, onAdLoadSucceeded.");
            } else {
                ready = false;
                mAdsListener.onAdError(mAdsData, " isAdLoaded is false", null);
                LogUtils.d("idding, onAdLoaded is false.");
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            mAdsListener.onAdClicked(mAdsData);
            LogUtils.d("bidding, onAdClicked.");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impressions are only logged here; onAdShow is sent from onInterstitialDisplayed
            // instead.
            LogUtils.d("bidding, onAdShow.");
        }
    };

    public String getName() {
        return "fbidding";
    }
}
