/*
 * Loads and shows a Unity Ads interstitial for one placement and forwards load and show events to
 * the inherited adsListener. loadAd derives the placement id from adData.adId. If
 * UnitySDK.isUnityInitialized is false, it starts initialization and returns without loading or
 * reporting an error. Otherwise it reports the start of the load and asks UnityAds to load the
 * placement, and the load listener sets ready. show always asks UnityAds to show the stored
 * placement, and the show listener clears ready once display starts or fails.
 */
package com.ralvodex.nads.ad.unity;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class UnityInterstitial extends InterstitialAdAdapter {

    /**
     * Set from the second underscore-separated part of adData.adId, so "u_abc" gives "abc". With
     * no underscore it keeps its previous value, which is null on the first load.
     */
    private String placementId;

    public UnityInterstitial() {}

    @Override
    public void loadAd() {

        try {
            String[] tmps =  adData.adId.split("_");
            if(tmps.length>=2){
                placementId = tmps[1];
                LogUtils.d(" zoneId: "+ placementId);
            }

            //检查是否SDK初始化
            if(!UnitySDK.isUnityInitialized){
                // No onAdError is sent on this path, unlike the toutiao adapters, so the caller
                // only sees loading reset to false.
                UnitySDK.initAd();
                loading = false;
                LogUtils.d("尚未初始化成功，本次加载返回。");
                return;
            }

            adsListener.onAdStartLoad(adData);
            UnityAds.load(placementId,mIUnityAdsLoadListener);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e( e.getMessage());
        }
    }

    /**
     * 广告是否准备好
     * @return true-是，false-否
     */
    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * 展示广告所对应的位置
     * @param position
     */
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
    /**
     * 广告渠道名
     * @return
     */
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
        }

        @Override
        public void onUnityAdsShowStart(String unityPlacementId) {
            adsListener.onAdShow(adData);
            ready = false;
        }

        @Override
        public void onUnityAdsShowClick(String unityPlacementId) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onUnityAdsShowComplete(String unityPlacementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            // Sent for every completion state, including a skipped ad; interstitials report no
            // reward.
            adsListener.onAdClosed(adData);
        }
    };
}
