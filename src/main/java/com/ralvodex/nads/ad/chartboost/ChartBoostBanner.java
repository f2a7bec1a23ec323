/*
 * Loads and shows a Chartboost banner for the placement taken from adData.adId. Progress goes out
 * through the inherited adsListener and the ready and loading flags. loadAd builds a new banner
 * view, then either reports success at once when content is already cached, or starts caching and
 * lets the listener from createListener report the result. getBannerView gives the view to the
 * host layout and show asks it to display, and both depend on loadAd having run first.
 */
package com.ralvodex.nads.ad.chartboost;

import android.view.View;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.BannerAdAdapter;

public class ChartBoostBanner extends BannerAdAdapter{
    /**
     * Null until loadAd runs, so getBannerView returns null and show does nothing before then.
     */
    private ChartboostBanner chartboostBanner = null;
    private String placementName;

    @Override
    public void loadAd() {
        try {
            placementName = ChartBoostSDK.getPlacement(adData.adId);
            adsListener.onAdStartLoad(adData);

            // Each call replaces the previous banner object, so a view obtained earlier from
            // getBannerView is not the one this load fills.
            chartboostBanner = new ChartboostBanner(BaseAgent.currentActivity, placementName, BannerSize.STANDARD, createListener());
            // Refresh is turned off so new content arrives only through an explicit loadAd.
            chartboostBanner.setAutomaticallyRefreshesContent(false);
            if (chartboostBanner.isCached()) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }else {
                chartboostBanner.cache();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(" Exception: " + e.getMessage());
        }
    }

    /**
     * This listener reports cache, show and click outcomes for the banner itself, unlike
     * interstitials and videos, which report through the shared delegate in ChartBoostSDK.
     */
    private ChartboostBannerListener createListener() {
        return new ChartboostBannerListener() {
            public void onAdCached(ChartboostCacheEvent event, ChartboostCacheError error) {
                if (error != null) {
                    adsListener.onAdError(adData, "Code: "+ String.valueOf(error.code), null);
                    ready = false;
                    loading = false;
                } else {
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adData);
                }
            }

            // ready is cleared whether or not the show failed, so a banner that has been shown
            // needs another loadAd before isReady returns true.
            public void onAdShown(ChartboostShowEvent event, ChartboostShowError error) {
                if (error != null) {
                    adsListener.onAdError(adData, "Code: "+ String.valueOf(error.code), null);
                }
                ready = false;
                loading = false;
            }

            // The click is passed to adsListener even after an error for it has been reported.
            public void onAdClicked(ChartboostClickEvent event, ChartboostClickError error) {
                if (error != null) {
                    adsListener.onAdError(adData, "Code: "+ String.valueOf(error.code), null);
                    ready = false;
                    loading = false;
                }
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public View getBannerView() {
        return chartboostBanner;
    }

    @Override
    public void show() {
        if (chartboostBanner != null) {
            chartboostBanner.show();
        }
    }

    @Override
    public boolean isReady(){
        return ready;
    }

    @Override
    public String getName() {
        return "chartboost";
    }
}
