/*
 * Loads an adaptive anchored banner through the Google Mobile Ads AdView and reports its lifecycle
 * to the adsListener inherited from BannerAdAdapter. loadAd builds the AdView on the current
 * activity and sizes it once through getAdSize, which uses the screen width in dp. The listener
 * from createListener then sets the ready and loading flags and forwards load, failure and open
 * events. The host polls isReady, takes the view from getBannerView, and forwards activity pause
 * and resume to the AdView.
 */
package com.ralvodex.nads.ad.a4g;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ralvodex.nads.ad.BannerAdAdapter;
import com.ralvodex.nads.ad.admob.AdMobBanner;
import com.ralvodex.nads.ad.admob.AdMobSDK;
import com.ralvodex.nads.ad.admob.AdRequestHelper;

public class A4GBanner extends BannerAdAdapter {

    private static AdMobBanner instance;

    /**
     * Creates one shared AdMobBanner on the first call and returns that same object on every later
     * call.
     */
    public static AdMobBanner getInstance(){
        if(instance == null)
            instance = new AdMobBanner();
        return  instance;
    }

    private AdView adView;
    private int adWidth = 320;
    private AdSize mAdSize = null;

    @Override
    public void loadAd() {
        try {
            // Without SDK initialization the load is dropped. loading is cleared so a later call
            // can try again, and no adsListener callback fires.
            if(!AdMobSDK.isAdmobSDKInit){
                LogUtils.d("正式初始化, 本次广告加载返回.");
                loading = false;
                return;
            }
            adView = new AdView(BaseAgent.currentActivity);
            adView.setAdUnitId(adData.adId);
            adView.setAdListener(createListener());
            // The size is computed on the first load only and reused afterwards, so a later
            // rotation keeps the first width.
            if(mAdSize == null)
                mAdSize = getAdSize();
            LogUtils.d(" getAdBannerSize height: " + mAdSize.getHeight());
            adView.setAdSize(mAdSize);

            AdRequest adRequest = AdRequestHelper.getAdRequest();
            // The AdView is recreated on every load, so getBannerView, onPause and onResume act on
            // the most recent one.
            adView.loadAd(adRequest);
            // notify adsListener
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Converts the display size from pixels to dp by dividing by density: 1080 px at density 2.75
     * gives 392 after truncation. It then asks the SDK for an anchored adaptive banner of that
     * width. Landscape uses heightPixels and portrait uses widthPixels. Any other orientation
     * leaves adWidth at its previous value, which starts at 320.
     */
    public AdSize getAdSize() {

        Display display = BaseAgent.currentActivity.getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            //land
            adWidth = (int) (outMetrics.heightPixels / outMetrics.density);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            //portrait
            adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        }

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(BaseAgent.currentActivity, adWidth);
    }

    
    // listener
    private AdListener createListener(){
        return new AdListener() {
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load clears both flags so the host sees the adapter as idle and not
                // ready.
                ready = false;
                loading = false;
                adsListener.onAdError(adData,adError.getCode() + " " + adError.getMessage(), null);
            }
            @Override
            public void onAdOpened() {
                // An opened ad is reported to adsListener as a click.
                adsListener.onAdClicked(adData);
            }
            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }
        };
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getBannerView() {
        // Handing out the view uses up the loaded ad, so isReady stays false until the next
        // successful load.
        ready = false;
        return adView;
    }

    @Override
    public String getName() {
        return "a4g";
    }
}
