/*
 * Adapts the library's InterstitialAd to the InterstitialAdAdapter contract as a single shared
 * instance. loadAd attaches a listener once and then requests an ad. The listener maps the show,
 * close, error, load and click callbacks onto the ready and loading flags and the inherited
 * adsListener, always with one AdsData record. show stores the page and then asks the ad to load
 * and show.
 */
package com.ralvodex.nads.ad.self;

import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.InterstitialAd;
import com.ralvodex.adboost.listener.AdListener;
import com.ralvodex.nads.ad.InterstitialAdAdapter;
import com.ralvodex.nads.model.AdsData;

public class SelfInterstitial extends InterstitialAdAdapter {
    private static SelfInterstitial single;
    public static SelfInterstitial getInstance()
    {
        if(single == null)
        {
            single = new SelfInterstitial();
        }
        return single;
    }

    private InterstitialAd mInterstitialAd ;

    private SelfInterstitial(){
        adData = new AdsData(getName(), "interstitial");
        adData.adId = getName();
    }

    @Override
    public void loadAd() {
        if(mInterstitialAd == null){
            adsListener.onAdInit(adData);
            // Obtained through InterstitialAd.getInstance rather than constructed, and the
            // listener is attached only on this first load.
            mInterstitialAd = InterstitialAd.getInstance();
            mInterstitialAd.setAdListener(createListener());
        }
        LogUtils.d(" loadAd");
        adsListener.onAdStartLoad(adData);
        mInterstitialAd.loadAd();
    }

    private AdListener createListener(){
        return new AdListener(){
            @Override
            public void onAdShow() {
                // Showing or closing clears ready, so isReady stays false until onAdLoaded runs
                // after another load.
                ready = false;
                loading = false;
                SelfInterstitial.this.adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClosed() {
                ready = false;
                loading = false;
                SelfInterstitial.this.adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdError(String error) {
                ready = false;
                loading = false;
                SelfInterstitial.this.adsListener.onAdError(adData,error,null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                SelfInterstitial.this.adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked() {
                SelfInterstitial.this.adsListener.onAdClicked(adData);
            }


        };
    }

    @Override
    public void show(String page) {
        try {
            if(null != mInterstitialAd){
                adData.page = page;
                // A load is requested right before every show, and the page is stored first so
                // events raised during show carry it in adData.
                mInterstitialAd.loadAd();
                mInterstitialAd.show(page);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * The page is ignored, so readiness is the same for every page.
     */
    @Override
    public boolean isReady(String page) {
        return ready;
    }

    @Override
    public String getName() {
        return "fineadboost";
    }
}
