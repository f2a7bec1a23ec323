/*
 * Loads and shows a Mobvista interstitial video through a handler bound to the current activity,
 * and forwards SDK events to adsListener. loadAd checks the three-part adId and the shared
 * MobvistaSDK init flag. It then creates a fresh handler, attaches the listener and calls load,
 * and show plays that handler. isReady asks the handler itself, while the listener keeps the ready
 * and loading fields in step with load, show and close events.
 */
package com.ralvodex.nads.ad.mobvista;

import android.text.TextUtils;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class MobvistaInterstitial extends InterstitialAdAdapter {

    private  MBInterstitialVideoHandler mInterstitialHandler;
    private String mInterstitialPlacementId;
    private String mInterstitialUnitId;

    @Override
    public void loadAd() {
        try {
            adId = adData.adId;
            if (!TextUtils.isEmpty(adId)){
                // As with the banner, "x_123_456" yields placement "123" and unit "456". Any other
                // part count, such as "x_123", reports an error and stops.
                String[] info = adId.split("_");
                if (info.length != 3){
                    LogUtils.e("广告id格式错误: " + adId);
                    adsListener.onAdError(adData," adId is error,please check your adId! " + adId,null);
                    return;
                }
                mInterstitialPlacementId = info[1];
                mInterstitialUnitId = info[2];
                LogUtils.d("加载广告获取placementId： " + mInterstitialPlacementId + " unitId： " + mInterstitialUnitId);
            }
            //如果初始化没有结果时，等待并跳过此次广告加载
            if (!MobvistaSDK.isMobvistaInitialized){
                ready = false;
                loading = false;
                adsListener.onAdError(adData," Init did not get results,Please load later! " + adId,null);
                return;
            }
            loadInterstitial();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private void loadInterstitial() {
        // Each load replaces the handler, so show and isReady use the one from the latest load.
        mInterstitialHandler = new MBInterstitialVideoHandler(BaseAgent.currentActivity,mInterstitialPlacementId,mInterstitialUnitId);
        mInterstitialHandler.setInterstitialVideoListener(createListener());
        mInterstitialHandler.load();
        adsListener.onAdStartLoad(adData);
    }

    private InterstitialVideoListener createListener() {
        return new InterstitialVideoListener(){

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
                // Both flags are cleared after close, so showing again needs a new loadAd.
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onShowFail(MBridgeIds placementId, String errorMsg) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData,errorMsg,null);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds placementId) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onVideoComplete(MBridgeIds placementId) {
            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds placementId, RewardInfo rewardInfo) {
            }

            @Override
            public  void onEndcardShow(MBridgeIds placementId){
            }
        };
    }

    @Override
    public void show(String page) {
        // Until a load has created a handler, show does nothing and no callback is sent.
        if (mInterstitialHandler != null) {
            adData.page = page;
            mInterstitialHandler.show();
        }
    }


    @Override
    public boolean isReady(){
        // Reads the SDK handler rather than the ready field, so it is false before any load.
        return mInterstitialHandler!=null && mInterstitialHandler.isReady();
    }

    @Override
    public String getName() {
        return "mobvista";
    }

}
