/*
 * Loads an Audience Network banner for the slot in adData, sizes it from the configured style and
 * screen density, and reports load start, success, error and click to adsListener. The
 * reloadBanner flag gates loadAd. It starts true, a successful load clears it so later loadAd
 * calls do nothing, and loadAdBanner sets it again before loading. The ready flag is set when a
 * banner loads and cleared when getBannerView hands the view out, so isReady reports each loaded
 * banner once.
 */
package com.ralvodex.nads.ad.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.nads.ad.BannerAdAdapter;
import com.ralvodex.nads.service.AdConfigService;

public class FacebookBanner extends BannerAdAdapter {

    private AdView adView;
    /**
     * Cleared only in onAdLoaded and set again only by loadAdBanner, so after one success a plain
     * loadAd call is a no-op.
     */
    private boolean reloadBanner = true;

    @Override
    public void loadAd() {
        if (reloadBanner) {
            // Without slot data there is no ad id to request, so nothing is loaded and no callback
            // is sent.
            if (null == adData) {
                return;
            }

            try {

                // Test-device and mixed-audience settings are applied before the SDK is
                // initialized and before the request is built, on every load.
                if (!TextUtils.isEmpty(Constant.fbTestId)) {
                    AdSettings.addTestDevice(Constant.fbTestId);
                }
                if (Constant.childDirected) {
                    AdSettings.setMixedAudience(true);
                }
                if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                    AudienceNetworkAds.initialize(AppStart.mApp);
                }

                adId = adData.adId;

                // A banner that is on screen stays until the container swaps in the new one.
                if (adView != null && adView.getParent() == null) {
                    adView.destroy();
                }

                // Style 0 gives a fixed 320x50 dp box, converted to pixels with AdSize.density;
                // with density 2.0 that is 640x100 px. Any other style fills the parent's width
                // and takes its height from AdSize.adSize.
                if (AdConfigService.banner_style == 0) {

                    adView = new AdView(AppStart.mApp, adId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)(320 * AdSize.density),(int)(50 * AdSize.density));

                    adView.setLayoutParams(lp);
                } else {

                    switch (AdSize.adSize){
                        // The 468 unit still requests a 50-high banner but puts it in a 60 dp tall
                        // box. The 728 unit requests the 90-high banner in a 90 dp box, and any
                        // other size falls back to 50.
                        case ADSIZE_UNIT_468:
                            adView = new AdView(AppStart.mApp, adId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            ViewGroup.LayoutParams  lp468 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(60 * AdSize.density));
                            adView.setLayoutParams(lp468);
                            break;
                        case ADSIZE_UNIT_728:
                            adView = new AdView(AppStart.mApp, adId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                            ViewGroup.LayoutParams  lp728 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(90 * AdSize.density));
                            adView.setLayoutParams(lp728);
                            break;
                        default:
                            adView = new AdView(AppStart.mApp, adId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            ViewGroup.LayoutParams  lpdefault = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(50 * AdSize.density));
                            adView.setLayoutParams(lpdefault);
                            break;
                    }
                }

                adView.setGravity(Gravity.BOTTOM);

                // Start of the load is reported before the request, so the listener sees it even
                // if the load later fails.
                adsListener.onAdStartLoad(adData);
                adView.loadAd(adView.buildLoadAdConfig().withAdListener(createListener()).build());

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(" Exception: " + e.getMessage());

            }

        }
    }

    /**
     * Re-arms the gate so the next request goes through even after an earlier banner loaded.
     */
    public void loadAdBanner() {
        reloadBanner = true;
        loadAd();
    }

    /**
     * A new listener is built for each request. It writes the shared ready and loading flags that
     * isReady and getBannerView read.
     */
    private AdListener createListener() {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ready = false;
                loading = false;

                adsListener.onAdError(adData, adError.getErrorCode() + " " + adError.getErrorMessage(), null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ready = true;
                reloadBanner = false;
                loading = false;

                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    public View getBannerView() {
        // Handing out the view marks it consumed, so isReady turns false until another banner
        // loads.
        ready = false;
        return adView;
    }

}
