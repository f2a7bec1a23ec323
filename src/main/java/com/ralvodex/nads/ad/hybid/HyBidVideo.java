/*
 * Runs a HyBid rewarded video as a bidding participant. loadPrice derives a zone from adsData.adId
 * and starts an SDK load, and onRewardedLoaded converts bid points into a price for AdManager.
 * isPullBid means the price step finished, including on failure. The separate isloadAds flag means
 * an ad is actually held, and load checks that flag. The reward, show, close and click callbacks
 * are forwarded to adsListener.
 */
package com.ralvodex.nads.ad.hybid;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.BiddingAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.List;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;

public class HyBidVideo extends BiddingAdapter{

    private HyBidRewardedAd mRewarded;
    private Integer bidPoints;
    private boolean isPullBid = false;
    private String mHyBidVideoId = null;
    private String hybidzoneId = "";

    /**
     * Set only in onRewardedLoaded and cleared on load failure or close. It lets load tell a held
     * ad apart from a bid that merely finished.
     */
    private boolean isloadAds = false;

    @Override
    public void loadPrice() {
        List<AdsData> biddingAdsDatas = AdConfigService.getInstance().biddingDatas.get(AdType.TYPE_VIDEO_HASH);
        if (biddingAdsDatas != null){
            for (AdsData bidd : biddingAdsDatas) {
                if ("hybid".equals(bidd.name)){
                    mHyBidVideoId = bidd.adId;
                }
            }
            if (mHyBidVideoId == null){
                LogUtils.d("bidding,广告策略没有配置HyBid Video广告,不去加载获取价格...");
                isPullBid = true;
                return;
            }
            // adId has the form "<prefix>_<zoneId>"
            String[] s = adsData.adId.split("_");
            if (s.length > 1){
                hybidzoneId = s[1];
            }

            LogUtils.d("bidding, HyBidVideo广告位id: " + hybidzoneId + ",开始获取价格...");

            // Cleared so isBid reports the price as pending until a listener callback sets it
            // again.
            isPullBid = false;

            mRewarded = new HyBidRewardedAd(BaseAgent.currentActivity, hybidzoneId, mHyBidRewardedAdListener);
            mRewarded.load();

        }else {
            LogUtils.d("bidding,biddingAdsData集合为空，广告策略没有配置HyBid,不去加载获取价格...");
            isPullBid = true;
        }
    }

    @Override
    public void load() {
        adsListener.onAdStartLoad(adsData);
        // A failed bid still sets isPullBid, so gating on isloadAds keeps failures from being
        // reported as loads.
        if (isloadAds){
            if (mRewarded != null && mRewarded.isReady()){
                ready = true;
                adsListener.onAdLoadSucceeded(adsData);
            }
        }else {
            LogUtils.d("bidding, load error isloadAds is:  " + isloadAds);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        adsData.page = page;

        if (mRewarded != null){
            mRewarded.show();
        }else {
            LogUtils.d(" mRewarded is null");
        }
    }

    @Override
    public boolean isBid() {
        return isPullBid;
    }

    @Override
    public String getName() {
        return "hybid";
    }

    private HyBidRewardedAd.Listener mHyBidRewardedAdListener = new HyBidRewardedAd.Listener() {
        @Override
        public void onRewardedLoaded() {
            // Called when an ad has successfully loaded
            bidPoints = mRewarded.getBidPoints();
            // Bid points over 1000 give the price, e.g. 1800 points become 1.8. That price is also
            // stored as adsData.score.
            double s = Double.valueOf(bidPoints) / 1000;
            BidData bidData = new BidData();
            bidData.setPlatform("hybid");
            bidData.setPrice(s);
            bidData.setType("video");
            adsData.score = s;

            isloadAds = true;
            isPullBid = true;

            LogUtils.d("bidding, onRewardedLoaded,HyBidVideo的价格拉取成功: " + s);

            AdManager.getInstance().checkingBidVideo(bidData);
        }

        @Override
        public void onRewardedLoadFailed(Throwable error) {
            // Called when ad request failed to load
            isPullBid = true;
            isloadAds = false;
            ready = false;
            adsListener.onAdError(adsData, "load error: " + error.getMessage(), null);
            LogUtils.d("bidding,onRewardedLoadFailed: " + error.getMessage());
        }

        @Override
        public void onRewardedOpened() {
            // Called when an ad has successfully appeared on the screen
            ready = false;
            adsListener.onAdShow(adsData);
            LogUtils.d("bidding,onRewardedOpened");
        }

        @Override
        public void onRewardedClosed() {
            // Called when an ad has been dismissed
            adsListener.onAdClosed(adsData);
            // Cleared on close, so load will not report the shown ad again until loadPrice fetches
            // a new one.
            isloadAds = false;
            LogUtils.d("bidding,onRewardedClosed");
        }

        @Override
        public void onRewardedClick() {
            // Called when an ad has been clicked.
            adsListener.onAdClicked(adsData);
            LogUtils.d("bidding,onRewardedClick");
        }

        @Override
        public void onReward() {
            // Called when the user should get the reward.
            adsListener.onRewarded(adsData);
            LogUtils.d("bidding,onRewarded");
        }
    };
}
