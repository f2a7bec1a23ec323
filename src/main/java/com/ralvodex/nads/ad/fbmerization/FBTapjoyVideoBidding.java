/*
 * Loads and shows a Tapjoy rewarded video placement won through a Facebook bidding auction,
 * reporting its lifecycle to an AdsListener with the shared AdsData. Callers set the listener and
 * data, call load with the winning Bid, check isReady, then call show. A video listener records
 * completion in the rewarded flag. The placement listener turns that flag into an onRewarded call
 * when the content is dismissed. The single lazily created instance from getInstance keeps ready,
 * rewarded and the current placement across calls.
 */
package com.ralvodex.nads.ad.fbmerization;

import com.facebook.biddingkit.gen.Bid;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.model.AdsData;

import java.util.HashMap;

import org.json.JSONObject;

public class FBTapjoyVideoBidding {

    private static FBTapjoyVideoBidding instance;
    private static final String FACEBOOK_MEDIATION = "facebook";
    private AdsListener mAdsListener;
    private AdsData mAdsData;
    private TJPlacement mTapjoyRewardedVideoAd;
    private boolean ready = false;
    /**
     * Set only by onVideoComplete. It is cleared when content is shown and when a reward is
     * reported, so a completion cannot carry over from an earlier showing.
     */
    private boolean rewarded = false;
    /**
     * Video start and error events are ignored; only completion changes state.
     */
    private TJPlacementVideoListener mTJPlacementVideoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {
        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String s) {
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            rewarded = true;
        }
    };
    private TJPlacementListener mTJPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            LogUtils.d("bidding, onRequestSuccess.");
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            ready = false;
            mAdsListener.onAdError(mAdsData, " errorCode:" + tjError.code + " message: " + tjError.message, null);
            LogUtils.d("bidding, onRequestFailure.");
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            ready = true;
            mAdsListener.onAdLoadSucceeded(mAdsData);
            LogUtils.d("bidding, onContentReady.");
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            ready = false;
            // Resetting here means a completion recorded before this showing never counts toward
            // it.
            rewarded = false;
            mAdsListener.onAdShow(mAdsData);
            LogUtils.d("bidding, onContentShow.");
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            // A reward is reported on dismiss only if the video finished.
            // onRewardRequest only logs. onRewarded fires before onAdClosed, so listeners see the
            // reward first.
            if (rewarded) {
                // Clearing before notifying means a repeated dismiss for the same showing reports
                // no second reward.
                rewarded = false;
                mAdsListener.onRewarded(mAdsData);
            }
            mAdsListener.onAdClosed(mAdsData);
            LogUtils.d("bidding, onContentDismiss.");
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            LogUtils.d("bidding, onPurchaseRequest.");
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
            LogUtils.d("bidding, onRewardRequest.");
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            mAdsListener.onAdClicked(mAdsData);
            LogUtils.d("bidding, onClick.");
        }
    };


    public FBTapjoyVideoBidding() {
    }


    public static FBTapjoyVideoBidding getInstance() {
        if (instance == null) {
            instance = new FBTapjoyVideoBidding();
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
        // The listener and data must already be set, because both are read at once. A price of 150
        // becomes a score of 1.5.
        mAdsData.score = bid.getPrice() / 100.0;
        mAdsListener.onAdStartLoad(mAdsData);
        LogUtils.d("bidding, onAdStartLoad.");

        // The current activity from BaseAgent is handed to Tapjoy before the placement is created.
        Tapjoy.setActivity(BaseAgent.currentActivity);
        mTapjoyRewardedVideoAd = Tapjoy.getPlacement(bid.getPlacementId(), mTJPlacementListener);
        // The video listener must be attached so onVideoComplete can set rewarded. Without it,
        // onContentDismiss never reports a reward.
        mTapjoyRewardedVideoAd.setVideoListener(mTJPlacementVideoListener);
        // Set mediation details.
        mTapjoyRewardedVideoAd.setMediationName(FACEBOOK_MEDIATION);
        mTapjoyRewardedVideoAd.setAdapterVersion("0.5.1");
        // Pass the auction data from the bid payload to the placement.
        HashMap<String, String> mRewardedVideoAuctionData = new HashMap<String, String>();

        // If either key is missing, getString throws before any put. The auction data then goes
        // out empty, and requestContent still runs.
        try {
            JSONObject jsonObject = new JSONObject(bid.getPayload());
            String id = jsonObject.getString("id");
            String ext_data = jsonObject.getString("ext_data");
            mRewardedVideoAuctionData.put("id", id);
            mRewardedVideoAuctionData.put("ext_data", ext_data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Exception: " + e.getMessage());
        }
        mTapjoyRewardedVideoAd.setAuctionData(mRewardedVideoAuctionData);
        mTapjoyRewardedVideoAd.requestContent();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * show does not consult the ready flag. It asks the placement itself and does nothing when the
     * content is not ready yet.
     */
    public void show(String page) {
        mAdsData.page = page;
        try {
            if (mTapjoyRewardedVideoAd != null) {
                if (mTapjoyRewardedVideoAd.isContentReady()) {
                    mTapjoyRewardedVideoAd.showContent();
                    // Nulling the reference limits each load to one showing. ready is cleared
                    // later by onContentShow, not here.
                    mTapjoyRewardedVideoAd = null;
                }

            } else {
                LogUtils.d("bidding, show() mTapjoyRewardedVideoAd is null .");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Exception: " + e.getMessage());
        }
    }


    public String getName() {
        return "tapjoybidding";
    }


}
