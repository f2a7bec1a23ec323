/*
 * Wraps an AdMob adaptive anchored banner behind the BannerAdAdapter contract. loadAd builds a
 * fresh AdView, sizes it with getAdSize on first use and starts the request. The listener then
 * sets the inherited ready and loading flags and forwards events to adsListener. getBannerView
 * hands the view out and marks it consumed, while onPause and onResume pass lifecycle calls to the
 * current view.
 */
package com.ralvodex.nads.ad.admob;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ralvodex.nads.ad.BannerAdAdapter;

public class AdMobBanner extends BannerAdAdapter {
    /**
     * Single shared adapter, created on the first getInstance call and returned by every later
     * one.
     */
    private static AdMobBanner instance;
    private AdView adView;
    /**
     * Width in dp passed to the adaptive size call; 320 stays in use when the orientation is
     * neither landscape nor portrait.
     */
    private int adWidth = 320;
    /**
     * Cached after the first load, so later loads keep the size computed then even if the
     * orientation has since changed.
     */
    private AdSize mAdSize = null;

    public static AdMobBanner getInstance() {
        if (instance == null) instance = new AdMobBanner();
        return instance;
    }

    @Override
    public void loadAd() {
        try {
            // The flag only turns true in the asynchronous init completion callback, so loads
            // issued before that finishes call initAd again.
            if (!AdMobSDK.isAdmobSDKInit) AdMobSDK.initAd(BaseAgent.currentActivity);
            // A new view is built for each load; the view from the previous load is dropped, not
            // reused.
            adView = new AdView(AppStart.mApp);
            adView.setAdListener(createListener());
            adView.setAdUnitId(adData.adId);
            if (mAdSize == null) mAdSize = getAdSize();
            LogUtils.d("  getAdBannerSize height: " + mAdSize.getHeight());
            adView.setAdSize(mAdSize);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            adView.loadAd(adRequest);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }


    public AdSize getAdSize() {
        // The width is a screen dimension in pixels divided by density, giving dp; for example
        // portrait widthPixels 1080 at density 2.75 gives 392, while in landscape heightPixels is
        // used instead.
        Display display = BaseAgent.currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            adWidth = (int) (outMetrics.heightPixels / outMetrics.density);
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
            adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        LogUtils.d(" getAdBannerSize Width: " + adWidth);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(BaseAgent.currentActivity, adWidth);
    }

    private AdListener createListener() {
        return  new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
                // Opening the ad is reported to adsListener as a click.
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, adError.getCode() + " " + adError.getMessage(), null);
            }
        };
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getBannerView() {
        // Handing the view out counts as consuming it, so isReady stays false until the next
        // successful load.
        ready = false;
        return adView;
    }

    @Override
    public String getName() {
        return "admob";
    }
}
