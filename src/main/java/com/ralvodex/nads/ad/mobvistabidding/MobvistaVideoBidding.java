/*
 * Runs the MBridge header-bidding flow for rewarded video: loadPrice requests a bid for the
 * configured placement and unit and passes its price to AdManager, load fetches the creative from
 * the saved bid token, and show plays it. The calls depend on that order, since load uses the ids
 * and token set by a successful bid and show needs the handler built by load. A completed view is
 * reported as a reward when the ad closes, and mbidResponsed stays available so sendWin can send
 * the win notice.
 */
package com.ralvodex.nads.ad.mobvistabidding;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.BiddingAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.List;

public class MobvistaVideoBidding extends BiddingAdapter {
    private MBBidRewardVideoHandler mMbRewardVideoHandler;
    private String videolPlacementId;
    private String videoUnitId;
    private String mobvistaBididngVideoId;
    /**
     * True whenever no price request is pending: set on success, on failure or when nothing is
     * configured, and false only while a bid is in flight.
     */
    private boolean isPullBid = false;
    private String bidToken;
    private BidResponsed mbidResponsed = null;

    @Override
    public void loadPrice() {
        // Rewarded-video bidding entries from the ad strategy; a null list means none were
        // configured.
        List<AdsData> biddingAdsDatas = AdConfigService.getInstance().biddingDatas.get(AdType.TYPE_VIDEO_HASH);
        if (biddingAdsDatas != null) {
            for (AdsData adsData : biddingAdsDatas) {
                // If several entries carry this name, the last one's adId wins; below, only
                // whether one was found matters.
                if ("mobvistabidding".equals(adsData.name)) {
                    mobvistaBididngVideoId = adsData.adId;
                }
            }
            if (mobvistaBididngVideoId == null) {
                LogUtils.d("bidding,广告策略没有配置MobvistaBidding的Video广告,不去加载获取价格...");
                // Marked finished so the caller does not wait for a price that will never arrive.
                isPullBid = true;
                return;
            }

            isPullBid = false;
            // The id parsed here is the one on this adapter's own adsData.
            String adId = adsData.adId;
            if (!TextUtils.isEmpty(adId)) {
                // The id must have exactly three underscore-separated parts, the second being the
                // placement id and the third the unit id; for example "a_111_222" gives placement
                // "111" and unit "222". Any other count reports an error and requests no bid.
                String[] str = adId.split("_");

                if (str.length != 3) {
                    LogUtils.e(" 广告格式错误： " + adId);
                    adsListener.onAdError(adsData, " please check your adId! " + adId, null);
                    return;
                }
                videolPlacementId = str[1];
                videoUnitId = str[2];
                LogUtils.d(" videoUnitId： " + videoUnitId + " videolPlacementId： " + videolPlacementId);

            }
            LogUtils.d("bidding, 开始拉取mobvistabidding的价格  unitId： " + videoUnitId + " placementId:  " + videolPlacementId);
            // The bid request is built from the ids set above, which must be present by now.
            BidManager bidManager = new BidManager(videolPlacementId, videoUnitId);
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String msg) {
                    // Ends the round and drops any earlier bid, so sendWin cannot report a stale
                    // one.
                    isPullBid = true;
                    mbidResponsed = null;
                    LogUtils.d("bidding, onFailed: mobvistabidding价格拉取失败: "+ msg);
                    adsListener.onAdError(adsData, "onFailed: " + msg, null);
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                    mbidResponsed = bidResponsed;

                    // Kept for load, which passes it to loadFromBid.
                    bidToken = bidResponsed.getBidToken();
                    String price = bidResponsed.getPrice();
                    LogUtils.d("bidding, onSuccessed: mobvistabidding价格拉取成功, bidToken: "+ bidToken+" price: " + price);

                    // Double.valueOf throws NumberFormatException on a non-numeric price and
                    // NullPointerException on null, so such a response never reaches AdManager.
                    double bidPrice = Double.valueOf(price);
                    BidData bidData = new BidData();
                    bidData.setPlatform("mobvistabidding");
                    bidData.setPrice(bidPrice);
                    bidData.setType("video");
                    adsData.score = bidPrice;

                    // Set before AdManager is told, so a check of isBid made during that call
                    // already sees the round as finished.
                    isPullBid = true;
                    AdManager.getInstance().checkingBidVideo(bidData);
                }
            });
            // Starts the asynchronous request; results arrive through the listener above, so
            // loadPrice returns before any price is known.
            bidManager.bid();

        } else {
            LogUtils.d("bidding,biddingAdsData集合为空，广告策略没有配置MobvistaBidding,不去加载获取价格...");
            isPullBid = true;
        }
    }

    @Override
    public void load() {
        try {
            adsListener.onAdStartLoad(adsData);

            // Built on the current activity with the ids from loadPrice; each load replaces the
            // previous handler.
            mMbRewardVideoHandler = new MBBidRewardVideoHandler(BaseAgent.currentActivity, videolPlacementId, videoUnitId);
            // The listener is attached before loading so no callback is missed.
            mMbRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                    LogUtils.d("bidding, onVideoLoadSuccess.");
                }

                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {
                    // This callback, not onVideoLoadSuccess, marks the ad ready and notifies
                    // listeners.
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adsData);
                    LogUtils.d("bidding, onLoadSuccess.");
                }

                @Override
                public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                    ready = false;
                    adsListener.onAdError(adsData, s, null);
                    LogUtils.d("bidding, onVideoLoadFail.");
                }

                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    ready = false;
                    adsListener.onAdShow(adsData);
                    LogUtils.d("bidding, onAdShow.");
                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    // The reward is reported only for a completed view, and before the close, so
                    // listeners see it first.
                    if (rewardInfo.isCompleteView()) {
                        adsListener.onRewarded(adsData);
                    }
                    // The shown ad is used up, so both ready and loading are cleared.
                    ready = false;
                    loading = false;
                    adsListener.onAdClosed(adsData);
                    LogUtils.d("bidding, onAdClose.");
                }

                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String s) {
                    ready = false;
                    adsListener.onAdError(adsData, s, null);
                    // A show failure goes out both as a general error and as a video-specific
                    // failure.
                    adsListener.onVideoShowFailure(adsData, s);
                    LogUtils.d("bidding, onShowFail: " + s);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                    adsListener.onAdClicked(adsData);
                    LogUtils.d("bidding, onVideoAdClicked.");
                }

                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                }
            });

            // Uses the token saved by the last successful loadPrice.
            mMbRewardVideoHandler.loadFromBid(bidToken);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void sendWin() {
        // Present only after a successful bid; onFailed sets it back to null.
        if (mbidResponsed != null) {
            mbidResponsed.sendWinNotice(AppStart.mApp);
        } else {
            LogUtils.d("bidding, sendWin mbidResponsed is null.");
        }
    }

    @Override
    public void show(String page) {
        // The page is stored first so the callbacks that follow report it with adsData.
        adsData.page = page;
        if (mMbRewardVideoHandler != null) {
            // The handler stays null until load has run; showing takes the placement id parsed in
            // loadPrice.
            mMbRewardVideoHandler.showFromBid(videolPlacementId);
        } else {
            ready = false;
            adsListener.onAdError(adsData, "MBBidRewardVideoHandler is null.", null);
            LogUtils.d("bidding, 展示失败 mMbInterstitalVideoHandler is null.");
        }
    }

    @Override
    public boolean isBid() {
        return isPullBid;
    }

    @Override
    public String getName() {
        return "mobvistabidding";
    }
}
