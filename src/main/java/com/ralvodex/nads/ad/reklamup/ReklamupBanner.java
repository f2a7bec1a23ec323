/*
 * Loads a single anchored adaptive banner through the Google Mobile Ads SDK and reports its
 * lifecycle to the adsListener inherited from BannerAdAdapter. loadAd builds a fresh AdView on the
 * current activity, sizes it with getAdSize and sends the request. The listener from
 * createListener then sets the inherited ready and loading flags and forwards load, error and open
 * events. The host calls loadAd, waits for isReady, then takes the view with getBannerView, which
 * clears ready so a loaded banner is offered as ready only once. onPause and onResume reach the
 * AdView once one exists.
 */
package com.ralvodex.nads.ad.reklamup;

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

/**
 * Admob横幅广告数据加载类
 *
 */
public class ReklamupBanner extends BannerAdAdapter {

    /**
     * Static and filled lazily by getInstance, so every caller shares one AdMobBanner object for
     * the whole process.
     */
    private static AdMobBanner instance;

    public static AdMobBanner getInstance() {
        if (instance == null)
            instance = new AdMobBanner();
        return instance;
    }

    private AdView adView;
    /**
     * Width in dp passed to the adaptive size; it stays 320 when the orientation is neither
     * landscape nor portrait.
     */
    private int adWidth = 320;
    /**
     * Computed on the first loadAd and reused after that, so later loads keep the first size even
     * if the orientation changes.
     */
    private AdSize mAdSize = null;

    @Override
    public void loadAd() {
        try {
            // Without an initialized SDK the load is dropped: loading is cleared so a later
            // attempt can start, but no error reaches the listener.
            if (!AdMobSDK.isAdmobSDKInit) {
                LogUtils.d("正式初始化, 本次广告加载返回.");
                loading = false;
                return;
            }

            // Each load replaces any previous AdView, so pause and resume only reach the latest
            // view.
            adView = new AdView(BaseAgent.currentActivity);
            adView.setAdUnitId(adData.adId);
            adView.setAdListener(createListener());
            if (mAdSize == null) {
                mAdSize = getAdSize();
            }
            LogUtils.d(" getAdBannerSize height: " + mAdSize.getHeight());
            adView.setAdSize(mAdSize);

            AdRequest request = AdRequestHelper.getAdRequest();
            adView.loadAd(request);
            adsListener.onAdStartLoad(adData);
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(exception.getMessage());
        }
    }

    /**
     * 设置横幅广告size
     *
     */
    public AdSize getAdSize() {
        // Converts screen pixels to dp: a portrait screen 1080 px wide at density 3.0 gives 1080 /
        // 3.0 = 360 dp; in landscape heightPixels is divided instead.
        Display display = BaseAgent.currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int currentOrientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 设备为横屏
            adWidth = (int) (outMetrics.heightPixels / outMetrics.density);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 设备为竖屏
            adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        }

        // adaptive mAdSize
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(BaseAgent.currentActivity, adWidth);
    }


    private AdListener createListener() {

        return new AdListener() {
            @Override
            public void onAdOpened() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLoaded() {
                // ready is set before the listener is told, so a listener that checks isReady
                // inside onAdLoadSucceeded sees true.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ready = false;
                loading = false;
                // The error text joins the code and the message with a space; code 3 with message
                // m gives "3 m".
                adsListener.onAdError(adData, "" + loadAdError.getCode() + " " + loadAdError.getMessage(), null);
            }

            @Override
            public void onAdClosed() {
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
        // Reading the view consumes it, so ready goes false and the same banner isn't offered
        // twice; the view is null if loadAd never got past the init check.
        ready = false;
        return adView;
    }

    @Override
    public String getName() {
        return "reklamup";
    }
}
