/*
 * Loads and shows Mobvista rewarded videos, turning SDK events into adsListener callbacks,
 * including the reward. loadAd checks the three-part adId and the shared MobvistaSDK init flag. It
 * registers a connectivity receiver on first use, then creates a handler on the current activity
 * and starts loading. show plays that handler with a reward id. The close callback reports
 * onRewarded only for a fully viewed video, then onAdClosed.
 */
package com.ralvodex.nads.ad.mobvista;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.videocommon.download.NetStateOnReceive;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.nads.ad.VideoAdAdapter;

public class MobvistaVideo extends VideoAdAdapter {
    private MBRewardVideoHandler mMTGRewardVideoHandler ;
    private String videolPlacementId;
    private String videoUnitId;
    private NetStateOnReceive netStateOnReceive;

    @Override
    public void loadAd() {
        adId = adData.adId;
        if (!TextUtils.isEmpty(adId)){
            // "x_123_456" gives placement "123" and unit "456", and any other part count reports
            // an error. These checks run outside the try block, unlike the SDK calls below.
            String[] info = adId.split("_");
            if (info.length != 3){
                LogUtils.e("获取广告id格式错误:  " + adId);
                adsListener.onAdError(adData," adId is error,please check your adId. ",null);
                return;
            }
            videolPlacementId = info[1];
            videoUnitId = info[2];
            LogUtils.d(" 获取广告PlacementId： " + videolPlacementId +" videoUnitId： " + videoUnitId);
        }
        //如果初始化没有结果时，等待并跳过此次广告加载
        if (!MobvistaSDK.isMobvistaInitialized){
            ready = false;
            loading = false;
            adsListener.onAdError(adData," init did not get results,Please load later. ",null);
            return;
        }
        try {
            // This static SDK setting is assigned again before every load.
            MBridgeConstans.IS_DOWANLOAD_FINSH_PLAY = true;

            // The receiver is created and registered on the application context only on this
            // instance's first load, listening for connectivity change broadcasts. Later loads
            // reuse it.
            if(netStateOnReceive==null) {
                netStateOnReceive=new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                AppStart.mApp.registerReceiver(netStateOnReceive,filter);
            }

            mMTGRewardVideoHandler = new MBRewardVideoHandler(BaseAgent.currentActivity,videolPlacementId,videoUnitId);
            mMTGRewardVideoHandler.setRewardVideoListener(createListener());
            mMTGRewardVideoHandler.load();
            adsListener.onAdStartLoad(adData);

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void show(String page) {
        if (mMTGRewardVideoHandler != null) {
            adData.page = page;
            // The ready field is cleared when showing, although isReady in this class asks the
            // handler instead.
            ready = false;
            // With no configured reward id, the two-argument show is called with the fixed values
            // shown. Otherwise the configured id is passed.
            if (TextUtils.isEmpty(Constant.mobvistaRewardID)){
                mMTGRewardVideoHandler.show("Virtual Item","1");
            }else {
                mMTGRewardVideoHandler.show(Constant.mobvistaRewardID);
            }
        }
    }

    private RewardVideoListener createListener() {
        return new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds placementId) {

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds placementId) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onVideoLoadFail(MBridgeIds placementId, String errorMsg) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData,errorMsg,null);
            }

            @Override
            public void onAdShow(MBridgeIds placementId) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClose(MBridgeIds placementId, RewardInfo rewardInfo) {
                // The reward is reported before onAdClosed, and only when rewardInfo reports a
                // complete view. A video that is not fully viewed only closes.
                if (rewardInfo.isCompleteView()){
                    adsListener.onRewarded(adData);
                }
                adsListener.onAdClosed(adData);

                loading = false;
                ready = false;
            }

            @Override
            public void onShowFail(MBridgeIds placementId, String errorMsg) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData,errorMsg,null);
                // A show failure is reported both as a general error and as a video show failure.
                adsListener.onVideoShowFailure(adData,errorMsg);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds placementId) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onVideoComplete(MBridgeIds placementId) {
            }

            @Override
            public  void onEndcardShow(MBridgeIds placementId){

            }

        };
    }

    @Override
    public boolean isReady(){
        // Readiness comes from the handler, so this is false until a handler exists and the SDK
        // reports it ready.
        return mMTGRewardVideoHandler!=null && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public String getName() {
        return "mobvista";
    }
}
