/*
 * Wraps a PubMatic OpenWrap interstitial as a bidding adapter that fetches a price first and
 * finishes loading the ad only later. loadPrice reads the interstitial bidding config, builds a
 * POBInterstitial from an underscore-separated id and starts the request. The bid listener sends
 * the price to AdManager and sets isPullBid, which isBid exposes. load must run after loadPrice,
 * because it attaches the load listeners to that same object and resumes with proceedToLoadAd. The
 * inner listener turns SDK load, show and click events into the inherited ready and loading flags
 * and adsListener callbacks.
 */
package com.ralvodex.nads.ad.pubmatic;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.BiddingAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.List;

public class PubMaticInterstitial extends BiddingAdapter {

    private POBInterstitial interstitial;
    /**
     * True once the bid round has ended, whether with a price, a failure or a skip; loadPrice
     * clears it only just before a request starts.
     */
    private boolean isPullBid = false;
    /**
     * Serves as a presence check: it stays null until a bidding entry named pubmatic is seen.
     */
    private String mPubMaticInterstitialId = null;

    /**
     * These are filled from the split adId; with fewer than three parts they keep their earlier
     * values, which are empty at first.
     */
    private String PUB_ID = "";
    private String PROFILE_ID = "";
    private String OPENWRAP_AD_UNIT_ID = "";

    @Override
    public void loadPrice() {
        List<AdsData> biddingAdsData = AdConfigService.getInstance().biddingDatas.get(AdType.TYPE_INTERSTITIAL_HASH);
        // A null list means there is no interstitial bidding config at all, and the else branch
        // marks the round done with no price.
        if (biddingAdsData != null) {
            // If several entries are named pubmatic, the last one's adId is the one kept.
            for (AdsData dataBean : biddingAdsData) {
                if ("pubmatic".equals(dataBean.name)) {
                    mPubMaticInterstitialId = dataBean.adId;
                }
            }
            if (mPubMaticInterstitialId == null) {
                LogUtils.d(" bidding,广告策略没有配置PubMatic Interstitial广告,不去加载获取价格...");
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

            LogUtils.d("bidding, PubMaticInterstitial广告位id: " + adsData.adId + ",开始获取价格...");
            isPullBid = false;
            // PROFILE_ID goes through Integer.valueOf, so it must be a decimal integer. An empty
            // or non-numeric value ends the bid round without a price.
            try {
                interstitial = new POBInterstitial(
                        BaseAgent.currentActivity,
                        PUB_ID,
                        Integer.valueOf(PROFILE_ID),
                        OPENWRAP_AD_UNIT_ID
                );
            } catch (NumberFormatException e) {
                LogUtils.d("bidding, PubMaticInterstitial profile id is not a number: " + PROFILE_ID);
                isPullBid = true;
                return;
            }

            // Set before loadAd so that the bid outcome of this request reaches the callbacks
            // below.
            interstitial.setBidEventListener(new POBBidEventListener() {
                @Override
                public void onBidReceived(POBBidEvent pobBidEvent, POBBid pobBid) {
                    double price = pobBid.getPrice();
                    BidData bidData = new BidData();
                    bidData.setPlatform("pubmatic");
                    bidData.setPrice(price);
                    bidData.setType("interstitial");
                    // The price is also stored on adsData.score, so the adapter carries its own
                    // bid value beside the BidData sent to AdManager.
                    adsData.score = price;
                    isPullBid = true;
                    LogUtils.d("bidding, onBidReceived,PubMaticInterstitial的价格拉取成功: " + price);
                    // isPullBid is already true by the time AdManager receives this bid.
                    AdManager.getInstance().checkingBidInterstitial(bidData);
                }

                @Override
                public void onBidFailed(POBBidEvent pobBidEvent, POBError pobError) {
                    isPullBid = true;
                    LogUtils.d("bidding, onBidReceived,PubMaticInterstitial的价格拉取失败: " + pobError.getErrorMessage());
                    // Tells the SDK the bid flow ends here, giving OTHER as the reason; isPullBid
                    // already marks the round as finished.
                    interstitial.proceedOnError(POBBidEvent.BidEventError.OTHER);
                }
            });
            // Starts the bid request only; the ad itself is completed later by proceedToLoadAd in
            // load.
            interstitial.loadAd();

        }else{
            LogUtils.d("bidding,biddingAdsData集合为空，广告策略没有配置PubMatic,不去加载获取价格...");
            isPullBid = true;
        }
    }

    @Override
    public void load() {
        // The start of loading is reported before the null check, so it is reported even when
        // there is nothing to load.
        adsListener.onAdStartLoad(adsData);
        LogUtils.d("bidding, PubMaticInterstitial 开始加载广告...");
        // interstitial is null unless loadPrice got as far as creating it.
        if (interstitial != null) {
            // Listeners are attached here rather than in loadPrice, so load events reach
            // adsListener only after load has been called.
            interstitial.setListener(new POBInterstitialListener());
            interstitial.setVideoListener(new POBInterstitialVideoListener());
            interstitial.proceedToLoadAd();
        } else {
            LogUtils.d("bidding, load interstitial is null.");
        }
    }

    /**
     * 插屏广告加载成功
     */
    @Override
    public boolean isReady() {
        // ready becomes true only in onAdReceived and is cleared on load failure, show failure,
        // open and close.
        return ready;
    }

    /**
     * 展示插屏广告
     */
    @Override
    public void show(String location) {
        ((AdsData) (adsData)).page = location;
        // Any exception from show is printed and not passed on, and no adsListener callback is
        // made from this method.
        try {
            if (interstitial != null) {
                interstitial.show();
            } else {
                LogUtils.d("bidding, show interstitial is null.");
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
     * PubMatic插屏广告加载事件监听器
     */
    private class POBInterstitialListener extends POBInterstitial.POBInterstitialListener {

        @Override
        public void onAdReceived(POBInterstitial pobInterstitial) {
            // Success needs both the field to be set and the SDK to report ready; otherwise the
            // arrival is reported as no fill.
            if (interstitial != null && interstitial.isReady()) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adsData);
            } else {
                LogUtils.d("bidding, interstitial is null or isReady is false.");
                ready = false;
                loading = false;
                adsListener.onAdError(adsData, "no fill", null);
            }
            LogUtils.d("bidding, onAdReceived ");
        }

        @Override
        public void onAdFailedToLoad(POBInterstitial pobInterstitial, POBError pobError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adsData, pobError.getErrorCode() + "," + pobError.getErrorMessage(), null);
            LogUtils.d("bidding, onAdFailedToLoad errorCode:" + pobError.getErrorCode() + " messge: " + pobError.getErrorMessage());
        }

        @Override
        public void onAdFailedToShow(POBInterstitial pobInterstitial, POBError pobError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adsData, pobError.getErrorCode() + "," + pobError.getErrorMessage(), null);
            LogUtils.d("bidding, onAdFailedToShow errorCode:" + pobError.getErrorCode() + " messge: " + pobError.getErrorMessage());
        }

        @Override
        public void onAdOpened(POBInterstitial pobInterstitial) {
            // Clearing ready as soon as the ad opens makes isReady report false while it is on
            // screen.
            ready = false;
            adsListener.onAdShow(adsData);
            LogUtils.d("bidding, onAdOpened");
        }

        @Override
        public void onAdClosed(POBInterstitial pobInterstitial) {
            adsListener.onAdClosed(adsData);
            ready = false;
            LogUtils.d("bidding, onAdClosed");
        }

        @Override
        public void onAdClicked(POBInterstitial pobInterstitial) {
            adsListener.onAdClicked(adsData);
            LogUtils.d("bidding, onAdClicked");
        }

        @Override
        public void onAppLeaving(POBInterstitial pobInterstitial) {
            LogUtils.d("bidding, onAppLeaving.");
        }
    }
    /**
     * Video playback completion is accepted and ignored.
     */
    private class POBInterstitialVideoListener extends POBInterstitial.POBVideoListener {
        @Override
        public void onVideoPlaybackCompleted(POBInterstitial pobInterstitial) {

        }
    }

    @Override
    public String getName() {
        return "pubmatic";
    }
}
