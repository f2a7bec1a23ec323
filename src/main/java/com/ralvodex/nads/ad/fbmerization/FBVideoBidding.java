/*
 * Loads and shows a Facebook Audience Network rewarded video for a winning Facebook bid, passing
 * the ad's callbacks to an AdsListener with the shared AdsData. load records the bid score and
 * encrypted CPM on the data, then builds the ad from the bid payload. isReady combines the SDK's
 * own loaded and invalidated checks with the ready flag, and show displays the ad. The impression
 * callback is reported as onAdShow, and the reward is reported on video completion, ahead of
 * close.
 */
package com.ralvodex.nads.ad.fbmerization;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.gen.Bid;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.model.AdsData;

import org.json.JSONObject;

public class FBVideoBidding {

    private static FBVideoBidding instance;

    private AdsListener mAdsListener;
    private AdsData mAdsData;
    private RewardedVideoAd mFacebookRewardedVideoAd;
    /**
     * Raised only by onAdLoaded and cleared by an error or by close. It is not cleared when the ad
     * is shown.
     */
    private boolean ready = false;
    private RewardedVideoAdListener mRewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            ready = false;
            mAdsListener.onAdError(mAdsData, "errorCode:" + error.getErrorCode() + " errorMessage: " + error.getErrorMessage(), null);
            LogUtils.d("bidding, onAdError.");
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // A load result is only accepted while an ad object is held.
            if (mFacebookRewardedVideoAd != null) {
                ready = true;
                mAdsListener.onAdLoadSucceeded(mAdsData);
                LogUtils.d("bidding, onAdLoadSucceeded.");
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            mAdsListener.onAdClicked(mAdsData);
            LogUtils.d("bidding, onAdClicked.");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            mAdsListener.onAdShow(mAdsData);
            LogUtils.d("bidding, onAdShow.");
        }

        @Override
        public void onRewardedVideoCompleted() {
            mAdsListener.onRewarded(mAdsData);
            LogUtils.d("bidding, onRewarded.");
        }

        @Override
        public void onRewardedVideoClosed() {
            ready = false;
            mAdsListener.onAdClosed(mAdsData);
            LogUtils.d("bidding, onAdClosed.");
        }
    };

    public FBVideoBidding() {
    }

    public static FBVideoBidding getInstance() {
        if (instance == null) {
            instance = new FBVideoBidding();
        }
        return instance;
    }

    public void setAdsListener(AdsListener mAdsListener) {
        this.mAdsListener = mAdsListener;
    }

    public void setAdsData(AdsData adsData) {
        this.mAdsData = adsData;
    }


    public void load(Bid bid) {
        // A bid price of 300 yields a score of 3.0. The listener and data must already be set.
        mAdsData.score = bid.getPrice() / 100.0;
        mAdsListener.onAdStartLoad(mAdsData);
        LogUtils.d("bidding, onAdStartLoad.");

        try {
            String payload = bid.getPayload();
            JSONObject jsonObject = new JSONObject(payload);
            // optString yields an empty string when the key is absent, so the ext is still
            // written. Only unparsable JSON skips it, and loading continues either way.
            String encrypted_cpm = jsonObject.optString("encrypted_cpm");
            mAdsData.putExt("fb_encryption_cpm", encrypted_cpm);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        try {
            // Each load creates a new ad object that replaces the previous one, and the full bid
            // payload is passed to the load config.
            mFacebookRewardedVideoAd = new RewardedVideoAd(AppStart.mApp, bid.getPlacementId());
            RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = mFacebookRewardedVideoAd.buildLoadAdConfig()
                    .withAdListener(mRewardedVideoAdListener)
                    .withBid(bid.getPayload())
                    .build();
            mFacebookRewardedVideoAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public boolean isReady() {
        if (mFacebookRewardedVideoAd == null) {
            LogUtils.d("bidding, isReady return false,VideoAd is null.");
            return false;
        }
        // All three checks must pass, and ready must also be true, for the ad to count as
        // showable.
        if (!mFacebookRewardedVideoAd.isAdLoaded()) {
            LogUtils.d("bidding, isAdLoaded return false, isAdLoaded is false.");
            return false;
        }
        if (mFacebookRewardedVideoAd.isAdInvalidated()) {
            LogUtils.d("bidding, isAdLoaded return false, isAdInvalidated is false.");
            return false;
        }
        return ready;
    }

    public void show(String page) {
        // show does not call isReady itself, so callers are expected to check it first.
        mAdsData.page = page;
        try {
            if (mFacebookRewardedVideoAd != null) {
                mFacebookRewardedVideoAd.show();
            } else {
                LogUtils.d("bidding, rewardedVideoAd is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }


    public String getName() {
        return "fbidding";
    }


}
