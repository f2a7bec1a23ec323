/*
 * Loads and shows a full-screen interstitial through InterstitialAd and reports each stage to
 * adsListener. loadAd announces the start and then requests the ad with the application context.
 * On success the ad is stored, given the FullScreenContentCallback from createListener, and marked
 * ready. show displays the stored ad on the current activity, after which the content callback
 * reports the show, the close or a show failure. The ready and loading flags inherited from
 * InterstitialAdAdapter are shared by these callbacks and by the host that polls isReady.
 */
package com.ralvodex.nads.ad.a4g;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralvodex.nads.ad.InterstitialAdAdapter;
import com.ralvodex.nads.ad.admob.AdMobSDK;
import com.ralvodex.nads.ad.admob.AdRequestHelper;

public class A4GInterstitial extends InterstitialAdAdapter {

    @Override
    public void loadAd() {
        try{
            // Without SDK initialization the load is dropped with loading cleared and no listener
            // callback.
            if(!AdMobSDK.isAdmobSDKInit){
                LogUtils.d("正式初始化, 本次广告加载返回.");
                loading = false;
                return;
            }
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            // The start is reported before the request is issued, so onAdStartLoad comes before
            // the success or failure callback.
            adsListener.onAdStartLoad(adData);
            InterstitialAd.load(AppStart.mApp, adData.adId, adRequest, new InterstitialAdLoadCallback(){
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    // The content callback is attached as soon as the ad arrives, so every show
                    // event of this ad reaches adsListener. The A4GInterstitial.super form writes
                    // the flags of the enclosing adapter from inside the anonymous class.
                    interstitial = ad;
                    interstitial.setFullScreenContentCallback(createListener());
                    A4GInterstitial.super.ready = true;
                    A4GInterstitial.super.loading = false;
                    adsListener.onAdLoadSucceeded(adData);
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    A4GInterstitial.super.ready = false;
                    A4GInterstitial.super.loading = false;
                    adsListener.onAdError(adData,adError.getCode() + " " + adError.getMessage(), null);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(" is Exception: " + e.getMessage());
        }
    }

    //callback
    private FullScreenContentCallback createListener(){
         return new FullScreenContentCallback(){
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show clears both flags, so the ad counts as spent and a new load is
                // needed.
                A4GInterstitial.super.ready = false;
                A4GInterstitial.super.loading = false;
                adsListener.onAdError(adData,adError.getCode() + " " + adError.getMessage(), null);
            }
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                adsListener.onAdShow(adData);
            }
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissal clears ready but keeps the interstitial reference. isReady depends
                // only on the flag.
                A4GInterstitial.super.ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        };
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        try{
            if(interstitial != null){
                // The page is stored on adData before showing, so the callbacks that follow report
                // the page that triggered the show. With no loaded ad nothing happens and ready is
                // left as it was.
                adData.page = page;
                interstitial.show(BaseAgent.currentActivity);
                super.ready = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(" is Exception: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "a4g";
    }

    //ad
    private InterstitialAd interstitial;
}
