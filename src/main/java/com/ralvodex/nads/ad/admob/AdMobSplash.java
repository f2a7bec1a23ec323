/*
 * Loads and shows an AdMob app-open ad as the splash. loadAd requests an ad matching the current
 * activity orientation unless one is already held, and the load callback stores it and sets ready.
 * show attaches the full-screen callback and displays the ad. Dismissal or a failed show drops the
 * stored ad and then notifies the optional exit listener, so the next loadAd can fetch a new one.
 */
package com.ralvodex.nads.ad.admob;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ralvodex.adboost.listener.ExitListener;
import com.ralvodex.nads.ad.SplashAdAdpter;

public class AdMobSplash extends SplashAdAdpter {

    /**
     * Non-null only between a successful load and a dismissal or failed show; isAdAvailable reads
     * it.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Invoked after the ad closes or fails to show; set only through setAdListener.
     */
    private ExitListener mExitListener;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(AppOpenAd ad) {
            super.onAdLoaded(appOpenAd);
            ready = true;
            loading = false;
            // Stored just before adsListener is told, so isAdAvailable and later loadAd calls see
            // the ad from here on.
            appOpenAd = ad;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            ready = false;
            loading = false;
            // Only the message is sent here, without the error code.
            adsListener.onAdError(adData, loadAdError.getMessage(), null);
        }
    };
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            adsListener.onAdClosed(adData);
            ready = false;
            loading = false;
            // Set the reference to null so isAdAvailable() returns false.
            appOpenAd = null;
            // The exit listener runs after adsListener has been told about the close.
            if (mExitListener != null) mExitListener.onExit();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Called when fullscreen content failed to show.
            ready = false;
            // The ad object is released after a failed show, so loadAd() can request a new one.
            loading = false;
            appOpenAd = null;
            adsListener.onAdError(adData, adError.getMessage(), null);
            if (mExitListener != null) mExitListener.onExit();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            ready = false;
            loading = false;
            adsListener.onAdShow(adData);
        }
    };

    @Override
    public void loadAd() {
        // A held ad is kept rather than replaced, so repeated calls issue no new request until the
        // held ad is shown and released.
        if (isAdAvailable()) return;
        if (!AdMobSDK.isAdmobSDKInit) AdMobSDK.initAd(BaseAgent.currentActivity);
        // Start is reported before the orientation check, so when the orientation is neither
        // landscape nor portrait no request is made and no success or error follows.
        adsListener.onAdStartLoad(adData);
        try {
            AdRequest adRequest = getAdRequest();
            int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppOpenAd.load(AppStart.mApp, adData.adId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppOpenAd.load(AppStart.mApp, adData.adId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void setAdListener(ExitListener exitListener) {
        try {
            // A null argument leaves any earlier listener in place.
            if (exitListener != null) this.mExitListener = exitListener;
            else LogUtils.d( " it is not an exit status, mExitListener not set!");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e( " is Exception: " + e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        // The parent show runs first, before the stored ad is checked.
        super.show(page);
        try {
            if (appOpenAd != null) {
                // The callback is attached at show time rather than at load time.
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(BaseAgent.currentActivity);
            } else {
                LogUtils.d( " is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private AdRequest getAdRequest() {
        // Builds a plain request here instead of going through AdRequestHelper like the other
        // adapters.
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }


    @Override
    public String getName() {
        return "admob";
    }
}
