/*
 * Loads and shows one Pangle interstitial ad for the adapter's ad slot, and reports each stage to
 * the inherited adsListener. loadAd first checks the shared TouTiaoSDK.isInitTT flag. When that
 * flag is false, it starts SDK initialization and fails this attempt, so a later loadAd call is
 * needed. A successful load stores the ad, sets ready and attaches the interaction listener; show
 * then displays that stored ad once. The inherited ready and loading flags are cleared on load
 * failure and on dismissal.
 */
package com.ralvodex.nads.ad.toutiao;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class TouTiaoInterstitial extends InterstitialAdAdapter {

    /**
     * Holds the loaded ad between onAdLoaded and show. show nulls it, so each loaded ad is shown
     * at most once, and show does nothing when it is null.
     */
    private PAGInterstitialAd mInterstitialAd;

    public TouTiaoInterstitial() {}

    @Override
    public void loadAd() {
        // Initialization finishes asynchronously, so this attempt is reported as an error instead
        // of waiting. loading is reset so the caller can try again later.
        if(!TouTiaoSDK.isInitTT){
            TouTiaoSDK.initAd(BaseAgent.currentActivity);
            loading = false;
            adsListener.onAdError(adData, " toutiao is not initialized successfully",null);
            return;
        }
        try {
            PAGInterstitialRequest request = new PAGInterstitialRequest();
            PAGInterstitialAd.loadAd(adData.adId, request, new PAGInterstitialAdLoadListener() {
                @Override
                public void onError(int i, String msg) {
                    ready=false;
                    loading = false;
                    adsListener.onAdError(adData, i+" "+msg,null);
                }

                @Override
                public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                    // A null ad in the success callback is treated as a load error, so ready is
                    // only set when an ad is stored.
                    if (pagInterstitialAd == null) {
                        ready=false;
                        loading = false;
                        adsListener.onAdError(adData, "mInterstitialAd is null",null);
                        return;
                    }
                    mInterstitialAd = pagInterstitialAd;
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adData);

                    mInterstitialAd.setAdInteractionListener(pagInterstitialAdInteractionListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e( e.getMessage());
        }
    }

    /**
     * 展示插页式广告
     * @param position
     */
    @Override
    public void show(String position){
        super.show(position);
        try{
            if (mInterstitialAd != null) {
                mInterstitialAd.show(BaseAgent.currentActivity);
                // ready is left true here and only cleared by onAdDismissed, so isReady can still
                // return true between show and dismissal while mInterstitialAd is null.
                mInterstitialAd = null;
            }
            } catch (Exception e){
                LogUtils.e(e.getMessage());
            }
    }

    /**
     * 广告是否准备好
     *
     * @return
     */
    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "toutiao";
    }

    private PAGInterstitialAdInteractionListener pagInterstitialAdInteractionListener = new PAGInterstitialAdInteractionListener() {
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
            ready = false;
            loading = false;
            adsListener.onAdClosed(adData);
        }
    };
}
