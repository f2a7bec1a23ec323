/*
 * Loads and shows one Pangle rewarded video for the adapter's ad slot and forwards its events,
 * including the earned reward, to the inherited adsListener. loadAd depends on
 * TouTiaoSDK.isInitTT: if the SDK is not ready, it starts initialization and reports an error for
 * this attempt. A successful load keeps the ad in mRewardedAd, sets ready and registers the
 * interaction listener; show displays it and drops the reference. Dismissal clears ready and
 * loading. The reward callback is separate from the close callback, so listeners get onRewarded
 * and onAdClosed as two events.
 */
package com.ralvodex.nads.ad.toutiao;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.VideoAdAdapter;

/**
 * 头条激励视频
 */
public class TouTiaoVideo extends VideoAdAdapter {

    /**
     * Set only by a successful load and cleared by show, so each loaded ad is shown at most once;
     * show does nothing when it is null.
     */
    private PAGRewardedAd mRewardedAd;

    public TouTiaoVideo() {}

    @Override
    public void loadAd() {

        if(!TouTiaoSDK.isInitTT){
            TouTiaoSDK.initAd(BaseAgent.currentActivity);
            loading = false;
            adsListener.onAdError(adData, "toutiao is not initialized successfully",null);
            return;
        }

        try {
            PAGRewardedRequest request = new PAGRewardedRequest();
            // The whole adData.adId is passed as the slot id; it is not split with
            // TouTiaoSDK.getAdId.
            PAGRewardedAd.loadAd(adData.adId,request, new PAGRewardedAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    ready=false;
                    loading = false;
                    adsListener.onAdError(adData, code+" "+message,null);
                }

                @Override
                public void onAdLoaded(PAGRewardedAd ad) {
                    if(ad==null){
                        ready=false;
                        loading = false;
                        adsListener.onAdError(adData, "mRewardedAd is null",null);
                        return;
                    }
                    mRewardedAd = ad;
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adData);

                    ad.setAdInteractionListener(pagRewardedAdInteractionListener);
                }
            });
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
                if (mRewardedAd != null) {
                    mRewardedAd.show(BaseAgent.currentActivity);
                    mRewardedAd = null;
                }
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
    }


    /**
     * 广告渠道名
     * @return
     */
    @Override
    public String getName() {
        return "toutiao";
    }

    private PAGRewardedAdInteractionListener pagRewardedAdInteractionListener = new PAGRewardedAdInteractionListener() {
        @Override
        public void onAdShowed() {
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdClicked() {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdDismissed() {
            // ready stays true after show until this dismissal clears it.
            ready=false;
            loading = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
            adsListener.onRewarded(adData);
        }

        @Override
        public void onUserEarnedRewardFail(int i, String s) {

        }
    };
}
