/*
 * Runs Facebook Bidding Kit auctions for the configured banner bidding entries, keeps the highest
 * bid, and later loads that bid as a Facebook banner. loadPrice filters the banner config into
 * bidDataList. loadBid then auctions each entry in turn, starting each next auction from the
 * previous callback, and gathers the returned bids in bidList. After the last auction it picks the
 * highest price, matches it to its AdsData by placement id, sets isPullBid and reports the price
 * to AdManager. load uses maxBid to build an AdView from the bid payload and then clears it. The
 * listener keeps ready and loading current.
 */
package com.ralvodex.nads.ad.fbmerization;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.biddingkit.auction.Auction;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.gen.biddingConstants;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.BiddingBannerAdapter;
import com.ralvodex.nads.ad.WaterfallEntryImpl;
import com.ralvodex.nads.ad.WaterfallImpl;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FBBannerBidding extends BiddingBannerAdapter {
    private AdView adView;
    private String fbbannerId = null;
    public Bid maxBid = null;
    /**
     * This flag marks the bidding round as over, whether it found a winner or had nothing to
     * auction, and isBid returns it.
     */
    public boolean isPullBid = false;
    private List<Bid> bidList = new ArrayList<Bid>();
    private List<AdsData> bidDataList = new ArrayList<AdsData>();
    /**
     * Set while a round of chained auctions is running, so loadPrice calls during that time return
     * at once.
     */
    private boolean isLoad = false;
    private AdsData maxAdsData;

    /**
     * 拉取bidding价格
     */
    public void loadPrice(){
        if(isLoad){
            return;
        }
        try {
            List<AdsData> datas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
            if(datas==null){
                // With no banner config, the round counts as finished and no auction is started.
                isPullBid = true;
                LogUtils.d("bidding，当前获取的广告列表集合为空，本次加载loadBid返回.");
                return;
            }
            // Each round starts from empty lists, so bids from an earlier round are never
            // compared.
            bidDataList.clear();
            bidList.clear();
            // Keeps only the three bidding names and skips any name that close_load closes for banner.
            for (AdsData data :datas) {
                if("applovinbidding".equals(data.name)
                        ||"tapjoybidding".equals(data.name)
                        ||"fbidding".equals(data.name)){
                    //判断当前fbidding其他子平台是否加载特殊时段，如果是便不加载该平台bidding
                    if(!checkCloseLoad(data.name)){
                        bidDataList.add(data);
                    }
                }
            }
            // Every bidding entry was either absent or closed by close_load, so the round ends
            // with no auction.
            if (bidDataList.size()==0) {
                isPullBid = true;
                LogUtils.d("bidding: 后台广告策略没有配置广告fbidding、applovinbidding、tapjoybidding.");
                return;
            }
            LogUtils.d("bidding,"+"banner"+" 开始新的一轮拉取facebook bid聚合bidding价格...");
            isPullBid = false;
            // isLoad is cleared only in the last auction's callback, or here on an exception.
            isLoad = true;
            loadBid("banner",0);
        }catch (Exception e){
            isLoad = false;
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
  }


    private void loadBid(final String type, final int index){
        //所有平台id拉取结束
        if(bidDataList.size()<index){
            return;
        }
        // The waterfall is rebuilt for each auction from the non-bidding banner entries, each
        // priced at its configured score.
        final WaterfallImpl waterfall = insertWaterfall();
        Auction.Builder auctionBuilder = new Auction.Builder();
        // Every entry is auctioned through a FacebookBidder using the entry's adId and
        // FBbiddingSDK.FBBidToken, whatever the entry's own name is.
        Bidder bidder = createAuctionBidder(bidDataList.get(index).adId,"fbidding",FBbiddingSDK.FBBidToken);
        auctionBuilder.addBidder(bidder);
        Auction auction = auctionBuilder.build();
        auction.startAuction(waterfall, result -> {
                Bid bid =null;
                double price =0;
                // Only the first bidder entry in the auction result is taken; its price divided by
                // 100 gives, for example, 1.5 for 150.
                for (WaterfallEntry e : result.entries()) {
                    if (biddingConstants.isBidder(e.getEntryName())) {
                        bid =e.getBid();
                        price = bid.getPrice()/100.0;
                        LogUtils.d("bidding: 拉取到所有facebook bid价格的平台有 "+type+" ,平台name: "+bid.getBidderName()+ " 价格price: "+price+" 广告位placementId: "+bid.getPlacementId());
                        break;
                    }
                }
                if(bid != null){
                    bidList.add(bid);
                }

                //是否bidding队列所有的平台id都拉取到价格了，拉取完后数值bidList
                if (bidDataList.size()>index+1){
                    loadBid(type,index+1);
                    return;
                }
                isLoad= false;
                maxBid = null;
                //获取bidList中最大价格bid
                for (Bid tmp :bidList) {
                    if(maxBid == null){
                        maxBid = tmp;
                    }
                    if(tmp.getPrice()>maxBid.getPrice()){
                        maxBid = tmp;
                    }
                }
                //当前时段所有fbbidding平台均没有返回价格，本次bid比价失败
                if(maxBid == null){
                    LogUtils.d("bidding： "+type+" facebook bid聚合本轮没有拉取到价格,facebook bid聚合比价失败. ");
                    return;
                }
                // The winner is matched back to its config by placement id; if none matches,
                // isPullBid stays false and nothing is reported, although maxBid stays set.
                for(AdsData tmpdata: bidDataList){
                    if(tmpdata.adId.equals(maxBid.getPlacementId())){
                        isPullBid = true;
                        maxAdsData = tmpdata;
                        LogUtils.d("bidding "+ type +" facebook bid聚合中最高价为: "+maxAdsData.name+ " , 价格为: "+maxBid.getPrice()/100.0);
                        BidData bidData = new BidData();
                        bidData.setPlatform("fbidding");
                        bidData.setPrice(maxBid.getPrice()/100.0);
                        bidData.setType(type);
                        AdManager.getInstance().externalBiddingBanner(bidData);
                        break;
                    }
                }
        });
    }

    public static Bidder createAuctionBidder(String placementId,String bidderName,String bidToken){
        if (TextUtils.isEmpty(bidToken)){
            LogUtils.d("bidding, createAuctionBidder: "+bidderName+" 类型: banner placementId："+placementId+" bidToken: "+ bidToken+" ->return.");
            return null;
        }
        LogUtils.d("bidding, createAuctionBidder: "+bidderName+" 类型: banner placementId："+placementId+" bidToken: "+ bidToken );
        // The app id is the placement id up to its first underscore, so "123_456" gives "123".
        String appId = placementId.substring(0,placementId.indexOf("_"));
        FacebookAdBidFormat fbAdFormat = FacebookAdBidFormat.BANNER_320_50;
        return new FacebookBidder.Builder(appId, placementId, fbAdFormat ,bidToken).build();
    }

    private WaterfallImpl insertWaterfall() {
        ArrayList<AdsData> adsDataList = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
        WaterfallImpl waterfall = new WaterfallImpl();
        for (AdsData data :adsDataList) {
            // Entries named fbidding or applovinbidding are left out, so the waterfall holds only
            // the other banner sources.
            if("fbidding".equals(data.name) || "applovinbidding".equals(data.name)) continue;
            WaterfallEntryImpl entry = new WaterfallEntryImpl(null, data.score,data.name);
            waterfall.insert(entry);
            LogUtils.d("bidding,"+"将所有瀑布流广告平台加入bididng池子队列, 平台名: "+data.name+"类型: "+"banner"
                    +" 广告id: "+data.adId+" 价格score: "+data.score+" 优先级"+data.current_priority);
        }
        return waterfall;
    }

    public boolean checkCloseLoad(String type){
        // This reads the banner close_load values; null means nothing is closed.
        ArrayList<String> adLoadValues= AdConfigService.getInstance().getAdConditionVaules(AdConfigService.getInstance().adLoadConditionList, "banner", null);//当前达到关闭特殊时段loadBid广告类型
        if(adLoadValues==null) return false;
        if(adLoadValues.contains(type)){
            LogUtils.d("bidding，close_load集合包含："+type);
            return true;
        }
        return false;
    }

    @Override
    public void load() {
        //加载本次bid最高价
        if(maxBid == null)
            return;
        // The banner's score is the winning price divided by 100.
        adsData.score = maxBid.getPrice()/100.0;
        adsListener.onAdStartLoad(adsData);
        LogUtils.d("bidding, onAdStartLoad.");
        try{
            String payload=maxBid.getPayload();
            JSONObject jsonObject = new JSONObject(payload);
            // A payload with no encrypted_cpm key gives an empty string. A payload that fails to
            // parse is only logged, and loading continues.
            String encryptionCpm = jsonObject.optString("encrypted_cpm");
            adsData.putExt("fb_encryption_cpm",encryptionCpm);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        try {
            adView = new AdView(AppStart.mApp,maxBid.getPlacementId(), AdSize.BANNER_320_50);
            adView.setGravity(Gravity.BOTTOM);
            adsListener.onAdStartLoad(adsData);
            // The winning bid payload is attached to the load request, so the banner served is the
            // one that won the auction.
            AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(createListener()).withBid(maxBid.getPayload()).build();
            adView.loadAd(loadAdConfig);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        // maxBid is cleared even when the load throws, so each winning bid is tried once and later
        // load calls return until the next round.
        maxBid=null;
    }


    private com.facebook.ads.AdListener createListener() {
        return new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // ready and loading are not declared in this class; a load error clears both
                // before the failure is reported.
                ready = false;
                loading = false;
                adsListener.onAdError(adsData, adError.getErrorCode()+" "+ adError.getErrorMessage(), null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adsData);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adsData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getBannerView() {
        // Handing out the view clears ready, so each loaded banner is given out once.
        ready = false;
        return adView;
    }

    @Override
    public boolean isBid() {
        return isPullBid;
    }

    @Override
    public String getName() {
        return "fbidding";
    }
}
