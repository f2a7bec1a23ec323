/*
 * Runs the InMobi bidding flow for rewarded video: it fetches a bid, then loads and shows the ad
 * through the same InMobiInterstitial object. loadPrice requires an "inmobibidding" entry in the
 * video bidding config, builds the ad from the second token of this adapter's adId, and preloads
 * it; a fetched bid goes to AdManager.checkingBidVideo. load only acts after loadPrice has created
 * the ad. It replaces the fetch listener with one that updates ready and loading and forwards
 * load, show, click, close, reward and display-failure events to adsListener. isPullBid marks
 * whether the price step has ended.
 */
package com.ralvodex.nads.ad.inmobibidding;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.BiddingAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.List;
import java.util.Map;

public class InMoBiVideoBidding extends BiddingAdapter {
    /**
     * Set by loadPrice and shared with load and show; stays null if config is missing or parsing
     * throws.
     */
    private InMobiInterstitial interstitialAd;
    /**
     * Second underscore-separated token of adsData.adId; for example "inmobi_5678" yields 5678
     * once parsed.
     */
    private String placeInterstitialId;
    /**
     * Serves only as a presence check on the config entry; the placement is taken from
     * adsData.adId instead.
     */
    private String inmobiBididngVideoId;
    /**
     * False only while a fetch is pending; every early return and both fetch callbacks set it
     * true.
     */
    private boolean isPullBid = false;

    @Override
    public void loadPrice() {
        try {
            List<AdsData> list = AdConfigService.getInstance().biddingDatas.get(AdType.TYPE_VIDEO_HASH);
            // No video bidding list means nothing to fetch, so the step is marked finished at
            // once.
            if (list == null) {
                LogUtils.d("bidding,biddingAdsData集合为空，广告策略没有配置InMoBiVideoBidding,不去加载获取价格...");
                isPullBid = true;
                return;
            }
            // With duplicate "inmobibidding" entries the last adId overwrites earlier ones.
            for (AdsData data : list) {
                if ("inmobibidding".equals(data.name)) {
                    inmobiBididngVideoId = data.adId;
                }
            }
            if (inmobiBididngVideoId == null) {
                LogUtils.d("bidding,广告策略没有配置InMoBiVideoBidding的Video广告,不去加载获取价格...");
                isPullBid = true;
                return;
            }
            isPullBid = false;
            // A missing second token, or one that is not a number, throws here or at parseLong;
            // the catch only prints the trace, so isPullBid stays false.
            String[] tmp = adsData.adId.split("_");
            if (tmp.length >= 1) {
                placeInterstitialId = tmp[1];
            }

            long placementId = Long.parseLong(placeInterstitialId);
            LogUtils.d("bidding,开始拉取InMoBiVideoBidding的价格, placementId: " + placementId);
            // This first listener handles only the fetch result; load swaps in a full event
            // listener before content loads.
            interstitialAd = new InMobiInterstitial(BaseAgent.currentActivity, placementId, new InterstitialAdEventListener() {
                @Override
                public void onAdFetchSuccessful(InMobiInterstitial interstitial, AdMetaInfo info) {
                    super.onAdFetchSuccessful(interstitial, info);
                    // The price is tagged "video" so AdManager receives it through
                    // checkingBidVideo rather than the interstitial path.
                    double new_price = info.getBid();
                    BidData bidData = new BidData();
                    bidData.setPlatform("inmobibidding");
                    bidData.setPrice(new_price);
                    bidData.setType("video");
                    isPullBid = true;
                    LogUtils.d("bidding, onAdFetchSuccessful,InMoBiVideoBidding的价格拉取成功: " + new_price);
                    AdManager.getInstance().checkingBidVideo(bidData);
                }

                @Override
                public void onAdFetchFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
                    super.onAdFetchFailed(interstitial, status);
                    // Failure ends the price step without reporting any bid, so AdManager gets
                    // nothing from this platform this round.
                    isPullBid = true;
                    LogUtils.d("bidding, onAdFetchFailed,InMoBiVideoBidding的价格拉取失败 errorCode: " + status.getStatusCode() + " errorMessage: " + status.getMessage());
                }
            });

            // Requests only the bid; the ad content waits for load on the same preload manager.
            interstitialAd.getPreloadManager().preload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void load() {
        // Without a prior loadPrice nothing happens and no callback reaches adsListener.
        if (interstitialAd != null) {
            interstitialAd.setListener(new InterstitialAdEventListener() {
                @Override
                public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                    super.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
                }

                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                    super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
                    // Both flags change before adsListener is told, so isReady already returns
                    // true inside its callback.
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adsData);
                    LogUtils.d("bidding,onAdLoadSucceeded");
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                    super.onAdLoadFailed(inMobiInterstitial, status);
                    ready = false;
                    loading = false;
                    adsListener.onAdError(adsData, " errorCode: " + status.getStatusCode() + " errorMessage: " + status.getMessage(), null);
                    LogUtils.d("bidding, onAdLoadFailed: " + status.getStatusCode() + " errorMessage: " + status.getMessage());
                }

                @Override
                public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    super.onAdClicked(inMobiInterstitial, map);
                    adsListener.onAdClicked(adsData);
                    LogUtils.d("bidding, onAdClicked");
                }

                @Override
                public void onRequestPayloadCreated(byte[] bytes) {
                    super.onRequestPayloadCreated(bytes);
                }

                @Override
                public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                    super.onAdDisplayed(inMobiInterstitial, adMetaInfo);
                    ready = false;
                    // The bid known at display time is copied into adsData.score before the show
                    // event is sent.
                    adsData.score = adMetaInfo.getBid();
                    adsListener.onAdShow(adsData);
                    LogUtils.d("bidding, onAdDisplayed");
                }

                @Override
                public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                    // A display failure clears both flags and reports twice: once as a general ad
                    // error and once as a video show failure.
                    super.onAdDisplayFailed(inMobiInterstitial);
                    ready = false;
                    loading = false;
                    adsListener.onAdError(adsData, "onAdDisplayFailed", null);
                    adsListener.onVideoShowFailure(adsData, "onAdDisplayFailed");
                    LogUtils.d("bidding, onAdDisplayFailed");
                }

                @Override
                public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                    super.onAdDismissed(inMobiInterstitial);
                    ready = false;
                    adsListener.onAdClosed(adsData);
                    LogUtils.d("bidding, onAdDismissed");
                }

                @Override
                public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
                    super.onRequestPayloadCreationFailed(status);
                }

                @Override
                public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    super.onRewardsUnlocked(inMobiInterstitial, map);
                    adsListener.onRewarded(adsData);
                    LogUtils.d("bidding, onRewardsUnlocked");
                }
            });
            // Finishes loading the preloaded ad; success or failure arrives through the listener
            // set above.
            interstitialAd.getPreloadManager().load();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        ((AdsData) this.adsData).page = page;
        // page is already stored on adsData, so the error reported for a missing ad also carries
        // it.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            ready = false;
            adsListener.onAdError(this.adsData, "show error: InMobiInterstitial is null.", null);
            LogUtils.d("bidding, 展示错误 interstitialAd is null.");
        }
    }

    @Override
    public boolean isBid() {
        // True means the price step has ended, whether or not a bid was produced.
        return isPullBid;
    }

    @Override
    public String getName() {
        return "inmobibidding";
    }
}
