/*
 * Presents a library NativeAdView as one shared native source and places it in the inherited
 * adLayout container. Each loadAd builds a fresh view and listener and starts a load. The listener
 * updates ready and loading and forwards errors and clicks. bindView later puts the view into the
 * layout when the library has a native self ad for the page.
 */
package com.ralvodex.nads.ad.self;

import com.zenratra.core.plugin.AppStart;
import com.ralvodex.adboost.NativeAdView;
import com.ralvodex.adboost.listener.AdListener;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.nads.ad.NativeAdAdapter;
import com.ralvodex.nads.model.AdsData;

public class SelfNative extends NativeAdAdapter {
    private static SelfNative single;
    public static SelfNative getInstance(){
        if(single == null){
            single = new SelfNative();
        }
        return single;
    }
    private NativeAdView mNativeAdView;

    private SelfNative(){
        adData = new AdsData(getName(), "native");
        adData.adId = getName();
    }


    @Override
    public void loadAd() {
        // This runs on every load, so onAdInit is reported each time and any earlier view is
        // replaced.
        adsListener.onAdInit(adData);
        mNativeAdView = new NativeAdView(AppStart.mApp);
        mNativeAdView.setAdListener(createListener());
        loading = true;
        mNativeAdView.loadAd();
        adsListener.onAdStartLoad(adData);
    }

    private AdListener createListener(){
        return new com.ralvodex.adboost.listener.AdListener() {

            @Override
            public void onAdError(String error) {
                ready = false;
                loading = false;
                SelfNative.this.adsListener.onAdError(adData,error,null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
            }
            @Override
            public void onAdClicked() {
                SelfNative.this.adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdShow() {
                // Showing clears ready, so the ad must be loaded again before isReady returns
                // true.
                super.onAdShow();
                ready = false;
                loading = false;
            }
        };
    }

    @Override
    public void bindView(String page) {
        adData.page = page;
        // Nothing is bound when no layout is set, no load has run, or the library has no native
        // self ad for this page, but the page is still recorded.
        if( null != adLayout){
            if(null != mNativeAdView && DataAdapter.hasSelfAd("native",page)){
                // The old children are removed first so the layout holds only this view; onAdShow
                // is reported before the view is added and showAd is called.
                adLayout.removeAllViews();
                adsListener.onAdShow(adData);
                adLayout.addView(mNativeAdView);
                mNativeAdView.showAd();
            }
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "fineadboost";
    }
}
