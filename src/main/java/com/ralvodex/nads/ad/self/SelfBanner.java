/*
 * Wraps the library's BannerAdView as one shared banner source and forwards its events to the
 * inherited adsListener, always with the same AdsData record. loadAd builds the view once, sizes
 * it and starts a load, and the view's listener then sets ready and loading. getBannerView uses up
 * the ready state and shows the view.
 */
package com.ralvodex.nads.ad.self;

import android.view.View;

import com.zenratra.core.plugin.AppStart;
import com.ralvodex.adboost.AdSize;
import com.ralvodex.adboost.BannerAdView;
import com.ralvodex.adboost.listener.AdListener;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.nads.ad.BannerAdAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.service.AdConfigService;

public class SelfBanner  extends BannerAdAdapter {
    private static SelfBanner single;
    public static SelfBanner getInstance()
    {
        if(single == null)
        {
            // Created on the first call; every later call returns this same object.
            single = new SelfBanner();
        }
        return single;
    }

    private BannerAdView mBannerAdView;

    private SelfBanner(){
        adData = new AdsData(getName(), "banner");
        adData.adId = getName();
    }


    @Override
    public void loadAd() {
        if(null== mBannerAdView){
            adsListener.onAdInit(adData);
            // The view is built only on the first load, so onAdInit fires once and later loads
            // reuse the same view and listener.
            mBannerAdView = new BannerAdView(AppStart.mApp);
            mBannerAdView.setAdListener(createListener());
        }

        // Style 0 gives the fixed BANNER size and any other value gives SMART_BANNER; the style is
        // checked again on every load.
        if(AdConfigService.banner_style == 0){
            mBannerAdView.setAdSize(AdSize.BANNER);
        }else{
            mBannerAdView.setAdSize(AdSize.SMART_BANNER);
        }

        loading = true;
        mBannerAdView.loadAd();
        adsListener.onAdStartLoad(adData);

    }

    private AdListener createListener(){
        com.ralvodex.adboost.listener.AdListener adListener = new com.ralvodex.adboost.listener.AdListener() {

            @Override
            public void onAdError(String error) {
                ready = false;
                loading = false;
                SelfBanner.this.adsListener.onAdError(adData,error,null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
            }

            @Override
            public void onAdClicked() {
                SelfBanner.this.adsListener.onAdClicked(adData);
            }
        };
        return adListener;
    }

    @Override
    public View getBannerView() {
        // Cleared before the view is returned, so isReady stays false until a later load
        // completes.
        ready = false;
        if(null != mBannerAdView){
            mBannerAdView.showAd();
        }
        // The view is returned only when the library reports a banner self ad; otherwise the
        // result is null, even though showAd may already have run.
        if(DataAdapter.hasSelfAd("banner",null)){
            return mBannerAdView;
        }else{
            return null;
        }
    }

    @Override
    public boolean isReady() {
        // All three must hold: the local flag from onAdLoaded, an existing view, and the view's
        // own readiness.
        if(ready && null != mBannerAdView && mBannerAdView.isReady())
            return true;
        return false;
    }

    @Override
    public String getName() {
        return "fineadboost";
    }
}
