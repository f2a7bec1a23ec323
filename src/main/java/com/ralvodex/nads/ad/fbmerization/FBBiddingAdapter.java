/*
 * Runs a bidding round for one ad type across the configured entries named fbidding,
 * applovinbidding or tapjoybidding, picks the highest bid, and then loads, checks and shows that
 * ad through the matching network singleton. load(String) filters the configured entries into
 * bidDataList and starts loadBid. loadBid chains one auction per entry: each auction callback
 * stores its bid in bidList and starts the next auction, and the last callback selects maxBid and
 * maxAdsData and reports the price to AdManager. The later load(), isReady() and show() calls
 * route on maxAdsData.name, so they do nothing until a round has matched a winner.
 */
package com.ralvodex.nads.ad.fbmerization;

import com.facebook.biddingkit.applovin.AppLovinBidder;
import com.facebook.biddingkit.auction.Auction;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.facebook.biddingkit.gen.biddingConstants;
import com.facebook.biddingkit.tapjoy.TapjoyBidder;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.BiddingAdapter;
import com.ralvodex.nads.ad.WaterfallEntryImpl;
import com.ralvodex.nads.ad.WaterfallImpl;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FBBiddingAdapter extends BiddingAdapter {
    /**
     * Config entry of the last round's winner. It is kept after load() so that isReady() and
     * show() still route to the same network.
     */
    private AdsData maxAdsData;
    /**
     * Highest bid of the last round. It is passed to the network's load() and cleared right after.
     */
    private Bid maxBid = null;
    /**
     * Returned by isBid(). It is true when a round found nothing to bid on or matched a winner to
     * a config entry, and false while a round is running.
     */
    private boolean isPullBid = false;

    /**
     * Bids collected by the auction callbacks of the current round, at most one per auction.
     */
    private List<Bid> bidList = new ArrayList<>();
    /**
     * Bidding entries of the current round, indexed by the i that loadBid passes along the chain.
     */
    private List<AdsData> bidDataList = new ArrayList<>();
    /**
     * Stops a new round from starting while auctions are still chained. It is set before the first
     * auction and cleared in the last callback or when load throws.
     */
    private boolean isLoad = false;
    private String adType;

    public FBBiddingAdapter(String adType) {
        this.adType = adType;
    }

    @Override
    public void loadPrice() {
        load(this.adType);
    }

    /**
     * 判断，当前loadList集合中是否包含当前的广告平台，有的话，则不执行bidding流程
     */
    public boolean checkCloseLoad(String name){
        // Reads the close-load values for this adapter's own adType, not for the name argument; a
        // null list means nothing is excluded.
        ArrayList<String> adLoadValueList = AdConfigService.getInstance().getAdConditionVaules(AdConfigService.getInstance().adLoadConditionList, adType, null);
        if(adLoadValueList != null){
            if(adLoadValueList.contains(name)){
                LogUtils.d("bidding，close_load集合包含：" + name);
                return true;
            }
        }
        return  false;
    }
    /**
     * 拉取价格
     * @param adType
     */
    public void load(String adType) {
        if (isLoad){
            return;
        }
        try {
            // Config entries are keyed by the hash code of the ad type string, e.g.
            // "video".hashCode().
            List<AdsData> list = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());
            if (list == null) {
                // isBid() reports true here even though no bid exists, so the caller does not wait
                // on this adapter.
                isPullBid = true;
                LogUtils.d("bidding，当前获取的广告列表集合为空，本次加载loadBid返回.");
                return;
            }
            // Both lists are cleared only after the config check passes, so the early return above
            // keeps the previous round's lists.
            bidDataList.clear();
            bidList.clear();
            //获取所有facebook bid聚合的平台参数
            for (AdsData adsData : list) {
                // Only these three names are bid here. An entry listed in the close-load values is
                // skipped, and repeated names each get their own auction.
                if ("applovinbidding".equals(adsData.name) || "tapjoybidding".equals(adsData.name) || "fbidding".equals(adsData.name)){
                    if (checkCloseLoad(adsData.name)){
                        continue;
                    }
                    bidDataList.add(adsData);
                }
            }
            //后台没有配置，不执行加载
            if (bidDataList.size() == 0) {
                isPullBid = true;
                LogUtils.d("bidding: 后台广告策略没有配置广告fbidding、applovinbidding、tapjoybidding.");
                return;
            }
            LogUtils.d("bidding," + adType + " 开始新的一轮拉取facebook bid聚合bidding价格...");
            isPullBid = false;
            // isLoad is set before the first auction so that a second load() call during the chain
            // returns at once.
            isLoad = true;
            loadBid(adType,0);
        } catch (Exception e) {
            isLoad = false;
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    //轮询facebook bid去拉取价格
    private void loadBid(String adType,int i) {
        if (bidDataList.size() == 0){
            return;
        }
        if (bidDataList.size() < i){
            return;
        }
        // i is the position in bidDataList; each callback calls this method again with i + 1 until
        // the last entry.
        AdsData adsData = bidDataList.get(i);
        if (adsData == null) {
            return;
        }

        // The waterfall is rebuilt from the config for every auction, so each bidder competes
        // against the same score-priced entries.
        WaterfallImpl waterfall = insertWaterfall(adType);
        Auction.Builder builder = new Auction.Builder();
        // Each auction gets one bidder, so the entries are auctioned one after another and their
        // results are only compared at the end.
        builder.addBidder(createAuctionBidder(adsData.adId,adsData.name, adType));
        Auction auction = builder.build();
        auction.startAuction(waterfall, winner -> {
            Bid bid = null;
            // Takes the first entry whose name is a bidder name. If there is none, bid stays null
            // and this auction adds nothing to bidList.
            Iterator<WaterfallEntry> iterator = winner.entries().iterator();
            while (iterator.hasNext()){
                WaterfallEntry next = iterator.next();
                String entryName = next.getEntryName();
                if (biddingConstants.isBidder(entryName)){
                    bid = next.getBid();
                    // The price is divided by 100.0 for the log, e.g. 250 logs as 2.5.
                    Double aDouble = Double.valueOf(bid.getPrice() / 100.0);
                    LogUtils.d("bidding: 拉取到所有facebook bid价格的平台有 " + adType + " ,平台name: " + bid.getBidderName() + " 价格price: " + aDouble+ " 广告位placementId: " + bid.getPlacementId());
                    break;
                }
            }
            if (bid != null){
                bidList.add(bid);
            }
            // While entries remain, this starts the next auction and returns, so winner selection
            // runs only in the callback of the last one.
            if (bidDataList.size() > i + 1){
                loadBid(adType,i + 1);
                return;
            }
            isLoad = false;
            // maxBid is reset here so only bids from this round take part. On equal prices the
            // earlier bid is kept.
            maxBid = null;
            for (Bid bid1 :bidList){
                if (maxBid == null){
                    maxBid = bid1;
                }
                // The strict comparison keeps the first of equal prices, e.g. prices 300, 500, 500
                // select the second bid.
                if (bid1.getPrice() > maxBid.getPrice()){
                    maxBid = bid1;
                }
            }

            if (maxBid == null){
                LogUtils.d("bidding： " + adType +" facebook bid聚合本轮没有拉取到价格,facebook bid聚合比价失败. ");
                return;
            }

            // The winner is matched to its config entry by the bid's placement id. If nothing
            // matches, isPullBid stays false and AdManager is not told.
            for (AdsData adsData1 : bidDataList){
                if (adsData1.adId.equals(maxBid.getPlacementId())){
                    isPullBid = true;
                    maxAdsData = adsData1;
                    LogUtils.d("bidding "+ adType +" facebook bid聚合中最高价为: " + maxAdsData.name  + " , 价格为: " + (maxBid.getPrice() / 100.0));
                    BidData bid2 = new BidData();
                    // The platform is always fbidding, whichever network won, and the price is
                    // divided by 100.0, e.g. 420 becomes 4.2.
                    bid2.setPlatform("fbidding");
                    bid2.setPrice(maxBid.getPrice() / 100.0);
                    bid2.setType(adType);

                    // Any adType other than interstitial is reported as video.
                    if ("interstitial".equals(adType)){
                        AdManager.getInstance().checkingBidInterstitial(bid2);
                    }else {
                        AdManager.getInstance().checkingBidVideo(bid2);
                    }

                    break;
                }
            }
        });
    }


    // 将所有瀑布流广告的平台依次插入到bididng池子队列中
    private WaterfallImpl insertWaterfall(String adType){
        // Uses the same hash-code key as load() and reads the list again on every auction.
        ArrayList<AdsData> list = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());
        WaterfallImpl waterfall = new WaterfallImpl();
        for (AdsData adsData :list){
            // The five bidding names are left out, so the waterfall holds only the configured
            // entries priced by their score.
            if ("applovinbidding".equals(adsData.name) || "tapjoybidding".equals(adsData.name) || "fbidding".equals(adsData.name) || "mobvistabidding".equals(adsData.name) || "inmobibidding".equals(adsData.name)){
                continue;
            }
            WaterfallEntryImpl entryByScore = new WaterfallEntryImpl(null, adsData.score, adsData.name);
            waterfall.insert(entryByScore);
            LogUtils.d("bidding,将所有瀑布流广告平台加入bididng池子队列, 平台名: "+ adsData.name + "类型: " + adType + " 广告id: " + adsData.adId + " 价格score: " + adsData.score + " 优先级" + adsData.current_priority);

        }

        return waterfall;
    }


    /**
     * 生成Facebook bid请求
     * @param adId
     * @param name
     * @param adType
     */
    public static Bidder createAuctionBidder(String adId,String name, String adType) {
        // Builds a bidder for interstitial or video with one of the three known names. Any other
        // combination, or an exception while building, returns null.
        try {
            if ("interstitial".equals(adType)){
                if ("fbidding".equals(name)){
                    // The part of adId before the first underscore is passed first, e.g. "111_222"
                    // gives "111". An adId without an underscore throws here, and the method
                    // returns null.
                    String mPlacementId = adId.substring(0,adId.indexOf("_")) ;
                    String FBBidToken = com.ralvodex.nads.ad.fbmerization.FBbiddingSDK.FBBidToken;
                    FacebookBidder fbidecter =  new FacebookBidder.Builder(mPlacementId, adId, FacebookAdBidFormat.INTERSTITIAL, FBBidToken).build();
                    return fbidecter;
                }else if ("applovinbidding".equals(name)){
                    // Tokens are read from static fields that the SDK helper classes fill. The
                    // Tapjoy token stays null until the FBTapjoyBiddingSDK connect succeeds.
                    String FBApplovinBidToken = FBApplovinBiddingSDK.FBApplovinBidToken;
                    AppLovinBidder lovbidder = new AppLovinBidder.Builder(AppStart.mApp.getPackageName(), adId, AppLovinAdFormat.INTERSTITIAL, FBApplovinBidToken).build();
                    return lovbidder;
                }else if ("tapjoybidding".equals(name)){
                    // The key comes from the app meta-data under tapjoy.sdk.key, the same key
                    // FBTapjoyBiddingSDK connects with.
                    String sdkKey = AppUtils.getMetaDataInApp(AppStart.mApp, "tapjoy.sdk.key");
                    String tapjoyBidToken = FBTapjoyBiddingSDK.FBTapjoyBidToken;
                    TapjoyBidder tapbidder = new TapjoyBidder.Builder(sdkKey, adId, TapjoyAdFormat.INTERSTITIAL, tapjoyBidToken).build();
                    return tapbidder;
                }
            }else if ("video".equals(adType)){
                if ("fbidding".equals(name)){
                    String mPlacementId = adId.substring(0,adId.indexOf("_")) ;
                    String FBBidToken = com.ralvodex.nads.ad.fbmerization.FBbiddingSDK.FBBidToken;
                    FacebookBidder fbidecter =  new FacebookBidder.Builder(mPlacementId, adId, FacebookAdBidFormat.REWARDED_VIDEO, FBBidToken).build();
                    return fbidecter;
                }else if ("applovinbidding".equals(name)){
                    String FBApplovinBidToken = FBApplovinBiddingSDK.FBApplovinBidToken;
                    AppLovinBidder lovbidder = new AppLovinBidder.Builder(AppStart.mApp.getPackageName(), adId, AppLovinAdFormat.REWARDED_VIDEO, FBApplovinBidToken).build();
                    return lovbidder;
                }else if ("tapjoybidding".equals(name)){
                    String sdkKey = AppUtils.getMetaDataInApp(AppStart.mApp, "tapjoy.sdk.key");
                    String tapjoyBidToken = FBTapjoyBiddingSDK.FBTapjoyBidToken;
                    TapjoyBidder tapbidder = new TapjoyBidder.Builder(sdkKey, adId, TapjoyAdFormat.REWARDED_VIDEO, tapjoyBidToken).build();
                    return tapbidder;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        return null;
    }

    @Override
    public void load() {
        // Nothing can be loaded until a round has matched a winner to maxAdsData.
        if (maxAdsData == null){
            return;
        }
        if ("interstitial".equals(adType)){
            if ("fbidding".equals(maxAdsData.name)){
                // Data and listener must be set before load(maxBid), because the singleton's load
                // writes the score into the data and calls onAdStartLoad on the listener.
                FBInterstitialBidding.getInstance().setAdsData(maxAdsData);
                FBInterstitialBidding.getInstance().setAdsListener(adsListener);
                FBInterstitialBidding.getInstance().load(maxBid);
            }else if ("tapjoybidding".equals(maxAdsData.name)){
                FBTapjoyInterstitialBidding.getInstance().setAdsData(maxAdsData);
                FBTapjoyInterstitialBidding.getInstance().setAdsListener(adsListener);
                FBTapjoyInterstitialBidding.getInstance().load(maxBid);
            }else if ("applovinbidding".equals(maxAdsData.name)){
                FBApplovinInterstitialBidding.getInstance().setAdsData(maxAdsData);
                FBApplovinInterstitialBidding.getInstance().setAdsListener(adsListener);
                FBApplovinInterstitialBidding.getInstance().load(maxBid);
            }
        }else{
            // Every non-interstitial type uses the video singletons.
            if ("fbidding".equals(maxAdsData.name)){
                FBVideoBidding.getInstance().setAdsData(maxAdsData);
                FBVideoBidding.getInstance().setAdsListener(adsListener);
                FBVideoBidding.getInstance().load(maxBid);
            }else if ("tapjoybidding".equals(maxAdsData.name)){
                FBTapjoyVideoBidding.getInstance().setAdsData(maxAdsData);
                FBTapjoyVideoBidding.getInstance().setAdsListener(adsListener);
                FBTapjoyVideoBidding.getInstance().load(maxBid);
            }else if ("applovinbidding".equals(maxAdsData.name)){
                FBApplovinVideoBidding.getInstance().setAdsData(maxAdsData);
                FBApplovinVideoBidding.getInstance().setAdsListener(adsListener);
                FBApplovinVideoBidding.getInstance().load(maxBid);
            }
        }
        // The bid is cleared once handed over, while maxAdsData is kept so that isReady() and
        // show() reach the same singleton.
        maxBid = null;

    }

    @Override
    public boolean isReady() {
        // Routes to the winning network's singleton; an unrecognised name returns false.
        if (maxAdsData == null){
            return false;
        }
        if ("interstitial".equals(adType)){
            if ("fbidding".equals(maxAdsData.name)){
                return FBInterstitialBidding.getInstance().isReady();
            }else if ("tapjoybidding".equals(maxAdsData.name)){
                return FBTapjoyInterstitialBidding.getInstance().isReady();
            }else if ("applovinbidding".equals(maxAdsData.name)){
                return FBApplovinInterstitialBidding.getInstance().isReady();
            }
        }else {
            if ("fbidding".equals(maxAdsData.name)){
                return FBVideoBidding.getInstance().isReady();
            }else if ("tapjoybidding".equals(maxAdsData.name)){
                return FBTapjoyVideoBidding.getInstance().isReady();
            }else if ("applovinbidding".equals(maxAdsData.name)){
                return FBApplovinVideoBidding.getInstance().isReady();
            }
        }
        return false;
    }

    @Override
    public void show(String page) {
        // Does nothing when there is no winner or the name is unrecognised.
        if (maxAdsData == null){
            return;
        }
        if ("interstitial".equals(adType)){
            if ("fbidding".equals(maxAdsData.name)){
                 FBInterstitialBidding.getInstance().show(page);
            }else if ("tapjoybidding".equals(maxAdsData.name)){
                 FBTapjoyInterstitialBidding.getInstance().show(page);
            }else if ("applovinbidding".equals(maxAdsData.name)){
                 FBApplovinInterstitialBidding.getInstance().show(page);
            }
        }else {
            if ("fbidding".equals(maxAdsData.name)){
                 FBVideoBidding.getInstance().show(page);
            }else if ("tapjoybidding".equals(maxAdsData.name)){
                 FBTapjoyVideoBidding.getInstance().show(page);
            }else if ("applovinbidding".equals(maxAdsData.name))
                FBApplovinVideoBidding.getInstance().show(page);
        }
    }


    @Override
    public boolean isBid() {
        return isPullBid;
    }

    @Override
    public String getName() {
        // The same name is reported for all three networks, matching the platform set in BidData.
        return "fbidding";
    }
}
