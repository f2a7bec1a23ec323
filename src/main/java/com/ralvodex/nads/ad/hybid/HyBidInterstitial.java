/*
 * Runs a HyBid interstitial as a bidding participant. loadPrice finds a configured "hybid" entry,
 * derives a zone id and starts an SDK load, and the listener turns the loaded ad's bid points into
 * a price sent to AdManager. isPullBid means the price step has finished, whether it succeeded,
 * failed or was skipped. load reports success only once that flag is set and the SDK says the ad
 * is ready.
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

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class HyBidInterstitial extends BiddingAdapter{
    private HyBidInterstitialAd mInterstitial;
    private Integer bidPoints;
    private boolean isPullBid = false;
    private String mHyBidInterstitialId = null;
    private String hybidzoneId = "";

    @Override
    public void loadPrice() {
        // Only the interstitial bidding list is searched. If several entries are named "hybid",
        // the last one's adId wins. A null list is handled like a list with no entry.
        List<AdsData> biddingAdsDatas = AdConfigService.getInstance().biddingDatas.get(AdType.TYPE_INTERSTITIAL_HASH);
        if (biddingAdsDatas != null){
            for (AdsData bidd : biddingAdsDatas) {
                if ("hybid".equals(bidd.name)){
                    mHyBidInterstitialId = bidd.adId;
                }
            }
            if (mHyBidInterstitialId == null){
                LogUtils.d("bidding,广告策略没有配置HyBid Interstitial广告,不去加载获取价格...");
                isPullBid = true;
                return;
            }

            // adId has the form "<prefix>_<zoneId>"
            String[] s = adsData.adId.split("_");
            if (s.length > 1){
                hybidzoneId = s[1];
            }

            LogUtils.d("bidding, HyBidInterstitial广告位id: " + hybidzoneId + ",开始获取价格...");

            // Cleared before the request so isBid reports the price as pending until a listener
            // callback sets it again.
            isPullBid = false;
            mInterstitial = new HyBidInterstitialAd(BaseAgent.currentActivity, hybidzoneId, mHyBidInterstitialAdListener);
            mInterstitial.load();

        }else {
            LogUtils.d("bidding,biddingAdsData集合为空，广告策略没有配置HyBid,不去加载获取价格...");
            isPullBid = true;
        }

    }

    @Override
    public void load() {
        adsListener.onAdStartLoad(adsData);
        // load requests nothing itself; it only confirms an ad that loadPrice already fetched.
        if (isPullBid){
            if (mInterstitial != null && mInterstitial.isReady()){
                ready = true;
                adsListener.onAdLoadSucceeded(adsData);
            }
        }else {
            LogUtils.d("bidding, load error isPullBid is:  " + isPullBid);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        adsData.page = page;

        if (mInterstitial != null){
            mInterstitial.show();
        }else {
            LogUtils.d(" mInterstitial is null");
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


    private HyBidInterstitialAd.Listener mHyBidInterstitialAdListener = new HyBidInterstitialAd.Listener() {
        @Override
        public void onInterstitialLoaded() {
            bidPoints = mInterstitial.getBidPoints();
            // Bid points are divided by 1000, so 2500 points become a price of 2.5. The same value
            // goes into adsData.score, so the score matches the reported bid.
            double s = Double.valueOf(bidPoints) / 1000;
            BidData bidData = new BidData();
            bidData.setPlatform("hybid");
            bidData.setPrice(s);
            bidData.setType("interstitial");
            adsData.score = s;
            isPullBid = true;

            LogUtils.d("bidding, onInterstitialLoaded,HyBidInterstitial的价格拉取成功: " + s);

            AdManager.getInstance().checkingBidInterstitial(bidData);
        }

        @Override
        public void onInterstitialLoadFailed(Throwable error) {
            // The bid step is marked done even on failure, so isBid no longer reports this adapter
            // as pending.
            isPullBid = true;
            ready = false;
            adsListener.onAdError(adsData, "load error: " + error.getMessage(), null);
            LogUtils.d("bidding, onAdError: " + error.getMessage());
        }

        @Override
        public void onInterstitialImpression() {
            ready = false;
            adsListener.onAdShow(adsData);
            LogUtils.d("bidding, onAdShow");
        }

        @Override
        public void onInterstitialDismissed() {
            adsListener.onAdClosed(adsData);
            LogUtils.d("bidding, onAdClosed");
        }

        @Override
        public void onInterstitialClick() {
            adsListener.onAdClicked(adsData);
            LogUtils.d("bidding, onAdClicked");
        }
    };
}
