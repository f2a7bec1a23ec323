/*
 * Adapts a PubMatic OpenWrap rewarded ad to the bidding flow in two stages: price first, then the
 * ad. loadPrice reads the video bidding config, gets a POBRewardedAd from an underscore-separated
 * id and starts the bid. Its listener reports the price to AdManager's video check and sets
 * isPullBid for isBid. load, which must follow loadPrice, attaches the ad listener and calls
 * proceedToLoadAd on that same object. Listener callbacks drive the inherited ready and loading
 * flags and forward show, click, reward and failure events to adsListener.
 */
package com.ralvodex.nads.ad.pubmatic;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;
import com.pubmatic.sdk.openwrap.core.POBReward;
import com.pubmatic.sdk.rewardedad.POBRewardedAd;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.BiddingAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.List;

/**
 *  PubMaticVideo
 */
public class PubMaticVideo extends BiddingAdapter {

    private POBRewardedAd rewardedAd;
    /**
     * True once the bid round has ended, whether with a price, a failure or a skip; it is reset to
     * false only right before a request is made.
     */
    private boolean isPullBid = false;
    /**
     * Serves as a presence check and stays null until a video bidding entry named pubmatic is
     * found.
     */
    private String mPubMaticVideoId = null;

    /**
     * These take the three parts of the split adId; with fewer parts they keep their previous
     * values, empty at the start.
     */
    private String PUB_ID = "";
    private String PROFILE_ID = "";
    private String OPENWRAP_AD_UNIT_ID = "";


    @Override
    public void loadPrice() {
        List<AdsData> biddingAdsData = AdConfigService.getInstance().biddingDatas.get(AdType.TYPE_VIDEO_HASH);
        // With no video bidding list at all, the else branch ends the round without a price.
        if (biddingAdsData != null) {
            // When more than one entry is named pubmatic, the last match is kept.
            for (AdsData dataBean : biddingAdsData) {
                if ("pubmatic".equals(dataBean.name)) {
                    mPubMaticVideoId = dataBean.adId;
                }
            }
            if (mPubMaticVideoId == null) {
                LogUtils.d("bidding,广告策略没有配置PubMatic Video广告,不去加载获取价格...");
                isPullBid = true;
                return;
            }

            // adId format: pubId_profileId_adUnitId
            String[] adsArray = adsData.adId.split("_");

            if(adsArray.length >= 3){
                PUB_ID = adsArray[0];
                PROFILE_ID = adsArray[1];
                OPENWRAP_AD_UNIT_ID = adsArray[2];
            }

            LogUtils.d("bidding, PubMaticVideo广告位id: " + adsData.adId + ",开始获取价格...");
            isPullBid = false;
            // PROFILE_ID goes through Integer.valueOf, so it must be a decimal integer. An empty
            // or non-numeric value ends the bid round without a price.
            try {
                rewardedAd = POBRewardedAd.getRewardedAd(
                        BaseAgent.currentActivity,
                        PUB_ID,
                        Integer.valueOf(PROFILE_ID),
                        OPENWRAP_AD_UNIT_ID
                );
            } catch (NumberFormatException e) {
                LogUtils.d("bidding, PubMaticVideo profile id is not a number: " + PROFILE_ID);
                isPullBid = true;
                return;
            }

            // Registered before loadAd so that this request's bid outcome arrives in the callbacks
            // below.
            rewardedAd.setBidEventListener(new POBBidEventListener() {
                @Override
                public void onBidReceived(POBBidEvent pobBidEvent, POBBid pobBid) {
                    double price = pobBid.getPrice();
                    BidData bidData = new BidData();
                    bidData.setPlatform("pubmatic");
                    bidData.setPrice(price);
                    bidData.setType("video");
                    // The price is kept on adsData.score in addition to being sent in BidData.
                    adsData.score = price;
                    isPullBid = true;
                    LogUtils.d("bidding, onBidReceived,PubMaticVideo的价格拉取成功: " + price);
                    AdManager.getInstance().checkingBidVideo(bidData);
                }

                @Override
                public void onBidFailed(POBBidEvent pobBidEvent, POBError pobError) {
                    isPullBid = true;
                    LogUtils.d("bidding, onBidFailed,PubMaticVideo的价格拉取失败: " + pobError.getErrorMessage());
                    // Ends the SDK's bid flow with reason OTHER; the round counts as over because
                    // isPullBid is already true.
                    rewardedAd.proceedOnError(POBBidEvent.BidEventError.OTHER);
                }
            });
            // Only the bid is requested here; proceedToLoadAd in load completes the ad.
            rewardedAd.loadAd();

        }else{
            LogUtils.d("bidding,biddingAdsData集合为空，广告策略没有配置PubMatic,不去加载获取价格...");
            isPullBid = true;
        }
    }

    @Override
    public void load() {
        // The start is reported before the null check, so it fires even when no rewarded ad
        // exists.
        adsListener.onAdStartLoad(adsData);
        LogUtils.d("bidding, PubMaticVideo 开始加载广告...");
        // rewardedAd exists only if loadPrice reached its creation step.
        if (rewardedAd != null) {
            // The listener is attached only now, so load results reach adsListener only after load
            // has been called.
            rewardedAd.setListener(new PubMaticVideo.POBRewardedAdListener());
            rewardedAd.proceedToLoadAd();
        } else {
            LogUtils.d("bidding, load rewardedAd is null.");
        }
    }

    @Override
    public boolean isReady() {
        // ready is set true only by onAdReceived when the SDK reports the ad ready, and is cleared
        // by failures, open and close.
        return ready;
    }

    /**
     * 展示视频广告
     */
    @Override
    public void show(String location) {
        ((AdsData) (adsData)).page = location;
        // An exception from show is printed and swallowed, with no adsListener callback from here.
        try {
            if (rewardedAd != null) {
                rewardedAd.show();
            } else {
                LogUtils.d("bidding, show rewardedAd is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isBid() {
        return isPullBid;
    }

    /**
     * PubMatic视频广告监听
     */
    private class POBRewardedAdListener extends POBRewardedAd.POBRewardedAdListener {

        @Override
        public void onAdReceived(POBRewardedAd pobRewardedAd) {
            LogUtils.d("bidding, onAdReceived ");
            // This checks the ad object passed to the callback, not the field, and treats a
            // not-ready ad as no fill.
            if (pobRewardedAd != null && pobRewardedAd.isReady()) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adsData);
            } else {
                LogUtils.d("bidding, interstitial is null or isReady is false.");
                ready = false;
                loading = false;
                adsListener.onAdError(adsData, " no fill  ", null);
            }
        }

        @Override
        public void onAdFailedToLoad(POBRewardedAd pobRewardedAd, POBError pobError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adsData, pobError.getErrorCode() + "," + pobError.getErrorMessage(), null);
            LogUtils.d("bidding, onAdFailedToLoad errorCode:" + pobError.getErrorCode() + " messge: " + pobError.getErrorMessage());
        }

        @Override
        public void onAppLeaving(POBRewardedAd pobRewardedAd) {
            LogUtils.d("bidding, onAppLeaving.");
        }

        @Override
        public void onAdOpened(POBRewardedAd pobRewardedAd) {
            // ready is cleared when the ad opens, so isReady turns false while it is being shown.
            ready = false;
            adsListener.onAdShow(adsData);
            LogUtils.d("bidding, onAdOpened");
        }

        @Override
        public void onAdClosed(POBRewardedAd pobRewardedAd) {
            adsListener.onAdClosed(adsData);
            ready = false;
            LogUtils.d("bidding, onAdClosed");
        }

        @Override
        public void onAdClicked(POBRewardedAd pobRewardedAd) {
            adsListener.onAdClicked(adsData);
            LogUtils.d("bidding, onAdClicked");
        }

        @Override
        public void onAdExpired(POBRewardedAd pobRewardedAd) {
            LogUtils.d("bidding, onAdExpired.");
        }

        @Override
        public void onReceiveReward(POBRewardedAd pobRewardedAd, POBReward pobReward) {
            // The reward is forwarded on its own, separately from the close event.
            adsListener.onRewarded(adsData);
            LogUtils.d("bidding, onReceiveReward");
        }

        @Override
        public void onAdFailedToShow(POBRewardedAd pobRewardedAd, POBError pobError) {
            // Unlike load failure, this leaves loading untouched and reports the error twice: once
            // as a general error and once as a video show failure.
            ready = false;
            adsListener.onAdError(adsData, pobError.getErrorCode() + "," + pobError.getErrorMessage(), null);
            adsListener.onVideoShowFailure(adsData, pobError.getErrorCode() + "," + pobError.getErrorMessage());
            LogUtils.d("bidding, onAdFailedToShow errorCode:" + pobError.getErrorCode() + " messge: " + pobError.getErrorMessage());
        }
    }

    @Override
    public String getName() {
        return "pubmatic";
    }
}
