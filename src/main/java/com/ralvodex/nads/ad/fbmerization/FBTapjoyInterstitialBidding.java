/*
 * Loads and shows a Tapjoy interstitial placement won through a Facebook bidding auction, passing
 * each placement callback to an AdsListener along with the shared AdsData. Callers set the
 * listener and data, call load with the winning Bid, check isReady, then call show. The ready flag
 * is raised by onContentReady and cleared by a request failure or by the content being shown. show
 * drops the placement reference, so each load serves at most one showing. getInstance returns one
 * lazily created instance, so its listener and data are shared by all callers.
 */
package com.ralvodex.nads.ad.fbmerization;

import com.facebook.biddingkit.gen.Bid;
import com.zenratra.utils.LogUtils;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.model.AdsData;

import java.util.HashMap;

import org.json.JSONObject;

public class FBTapjoyInterstitialBidding {

    private static FBTapjoyInterstitialBidding instance;
    private static final String FACEBOOK_MEDIATION = "facebook";
    private AdsListener mAdsListener;
    private AdsData mAdsData;
    private TJPlacement mTapjoyInterstitialAd;
    private boolean ready = false;
    /**
     * Every callback uses whatever listener and data are set at that moment, so replacing them
     * between load and dismiss sends the remaining events to the new ones.
     */
    private TJPlacementListener mTJPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            LogUtils.d("bidding, onRequestSuccess.");
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            // Clearing ready here keeps isReady false after a failed request, even if an earlier
            // placement had loaded.
            ready = false;
            mAdsListener.onAdError(mAdsData, " errorCode:" + tjError.code + " message: " + tjError.message, null);
            LogUtils.d("bidding, onRequestFailure.");
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            ready = true;
            mAdsListener.onAdLoadSucceeded(mAdsData);
            LogUtils.d("bidding, onAdLoadSucceeded.");
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            ready = false;
            mAdsListener.onAdShow(mAdsData);
            LogUtils.d("bidding, onAdShow.");
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            mAdsListener.onAdClosed(mAdsData);
            LogUtils.d("bidding, onAdClosed.");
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


    public FBTapjoyInterstitialBidding() {
    }


    public static FBTapjoyInterstitialBidding getInstance() {
        if (instance == null) {
            instance = new FBTapjoyInterstitialBidding();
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
        // setAdsListener and setAdsData must be called first, because both are read straight away.
        // The bid price is divided by 100, so a price of 250 gives a score of 2.5.
        mAdsData.score = bid.getPrice() / 100.0;
        mAdsListener.onAdStartLoad(mAdsData);
        LogUtils.d("bidding, onAdStartLoad.");

        // A new placement replaces any previous one, and its events arrive through the shared
        // listener above.
        mTapjoyInterstitialAd = Tapjoy.getPlacement(bid.getPlacementId(), mTJPlacementListener);
        // Set mediation details.
        mTapjoyInterstitialAd.setMediationName(FACEBOOK_MEDIATION);
        mTapjoyInterstitialAd.setAdapterVersion("0.5.1");
        // Pass the auction data from the bid payload to the placement.
        HashMap<String, String> mRewardedVideoAuctionData = new HashMap<String, String>();

        // Both keys are read before either is stored. A payload missing ext_data therefore leaves
        // the map empty rather than half filled, and the request is still sent with that empty
        // map.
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
        mTapjoyInterstitialAd.setAuctionData(mRewardedVideoAuctionData);
        mTapjoyInterstitialAd.requestContent();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The page is recorded on the shared data even when nothing ends up being shown.
     */
    public void show(String page) {
        mAdsData.page = page;
        try {
            if (mTapjoyInterstitialAd != null) {
                if (mTapjoyInterstitialAd.isContentReady()) {
                    mTapjoyInterstitialAd.showContent();
                    // Dropping the reference makes a later show call only log, until load creates
                    // a new placement. If the content is not ready, the placement is kept and
                    // nothing happens.
                    mTapjoyInterstitialAd = null;
                }

            } else {
                LogUtils.d("bidding,展示错误 mTapjoyInterstitialAd is null.");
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
