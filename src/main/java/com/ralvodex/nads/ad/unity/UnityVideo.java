/*
 * Loads and shows a Unity Ads rewarded video for one placement, following the same flow as the
 * Unity interstitial adapter but with reward reporting. loadAd takes the placement id from
 * adData.adId. If UnitySDK.isUnityInitialized is false, it starts initialization and returns
 * without loading. Show failures are reported both as onAdError and as onVideoShowFailure. On
 * completion, onRewarded is sent only for a fully watched video, before onAdClosed.
 */
package com.ralvodex.nads.ad.unity;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.ralvodex.nads.ad.VideoAdAdapter;

/**
 * UnityAds 视频广告
 */
public final class UnityVideo extends VideoAdAdapter {


    private String placementId;

    public UnityVideo() {}

    @Override
    public void loadAd() {
        // For "u_rv1" the placement id is "rv1"; with no underscore the previous placementId is
        // reused.
        String[] tmps =  adData.adId.split("_");
        if(tmps.length>=2){
            placementId = tmps[1];
            LogUtils.d("zoneId: "+ placementId);
        }

        //检查是否SDK初始化
        if (!UnitySDK.isUnityInitialized) {
            UnitySDK.initAd();
            loading = false;
            LogUtils.d("尚未初始化成功，本次加载返回。");
            return;
        }
        // onAdStartLoad is sent only when a load request is actually made, not on the
        // initialization path.
        adsListener.onAdStartLoad(adData);
        UnityAds.load(placementId,mIUnityAdsLoadListener);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String position) {
        super.show(position);
        try {
            UnityAds.show(BaseAgent.currentActivity, placementId,mIUnityAdsShowListener);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "unityads";
    }

    private IUnityAdsLoadListener mIUnityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            ready = true;
            loading=false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onUnityAdsFailedToLoad(String unityPlacementId, UnityAds.UnityAdsLoadError error, String message) {
            ready=false;
            loading=false;
            adsListener.onAdError(adData, message+", "+error,null);
        }
    };

    private IUnityAdsShowListener mIUnityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String unityPlacementId, UnityAds.UnityAdsShowError error, String message) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, message+", onUnityAdsShowFailure: " +error,null);
            adsListener.onVideoShowFailure(adData, message);
        }

        @Override
        public void onUnityAdsShowStart(String unityPlacementId) {
            adsListener.onAdShow(adData);
            // ready is cleared when display starts, so isReady turns false while the video plays
            // and a new load is needed.
            ready = false;
        }

        @Override
        public void onUnityAdsShowClick(String unityPlacementId) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onUnityAdsShowComplete(String unityPlacementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            // A SKIPPED state gives no reward, but onAdClosed is still sent in every case.
            if(unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED){
                adsListener.onRewarded(adData);
            }
            adsListener.onAdClosed(adData);
        }
    };
}
