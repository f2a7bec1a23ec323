/*
 * Adapts the Smaato static Interstitial loader to InterstitialAdAdapter. loadAd makes sure the SDK
 * is initialised, works out the ad space id from adData.adId and requests an ad with the event
 * listener. onAdLoaded stores the InterstitialAd it returns, and show later displays that ad on
 * the current activity. The listener keeps ready and loading in step with the load, open, error
 * and expiry callbacks and forwards them to adsListener.
 */
package com.ralvodex.nads.ad.smaato;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class SmaatoInterstital extends InterstitialAdAdapter {
    private String adSpaceId;
    private InterstitialAd mInterstitialAd;


    public SmaatoInterstital() {
    }
    @Override
    public void loadAd() {

        // If the SDK is not initialised yet, init is started and this call returns without a
        // request, so a later loadAd is needed.
        if (!SmaatoSDK.isInitSmatto) {
            SmaatoSDK.init();
            loading = false;
            LogUtils.d("尚未初始化成功，本次加载返回。");
            return;
        }

        try {
            // For example, an adId of "x_123" gives "123"; an adId with no underscore gives null
            // and the load stops.
            adSpaceId = SmaatoSDK.getAdSpaceId(adData.adId);
            if (adSpaceId == null) {
                LogUtils.e(" 广告位id为空或格式有误，本次加载返回。");
                return;
            } else {
                adsListener.onAdStartLoad(adData);
                // No ad object exists until onAdLoaded delivers one, so mInterstitialAd keeps its
                // earlier value until then.
                Interstitial.loadAd(adSpaceId, mEventListener);
            }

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
    public void show(String page) {
        // The base class's show runs first and the stored ad is shown after it; if no ad has
        // loaded, only a log line is written.
        super.show(page);
        try {
            if (mInterstitialAd != null) {
                mInterstitialAd.showAd(BaseAgent.currentActivity);
            }else{
                LogUtils.d(" show is mInterstitialAd null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public String getName(){
        return "smaato";
    }

    private EventListener mEventListener = new EventListener(){

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // Kept so show can display it; a later successful load replaces it.
            mInterstitialAd = interstitialAd;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(InterstitialRequestError interstitialRequestError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData,interstitialRequestError.getInterstitialError().toString(),null);
        }

        @Override
        public void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData,interstitialError.toString(),null);
        }

        @Override
        public void onAdOpened(InterstitialAd interstitialAd) {
            // Opening the ad uses it up, so ready is cleared here rather than on close.
            ready = false;
            loading = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdImpression(InterstitialAd interstitialAd) {

        }

        @Override
        public void onAdClosed(InterstitialAd interstitialAd) {
            // Close only forwards the event, because the flags were already reset when the ad
            // opened.
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onAdClicked(InterstitialAd interstitialAd) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdTTLExpired(InterstitialAd interstitialAd) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData," onAdTTLExpired is A Creative resource‘ s TTL expired.",null);
        }
    };
}
