/*
 * Loads and shows a full-screen interstitial through the Google Mobile Ads SDK, copying its state
 * into the inherited ready and loading flags and the shared adsListener. loadAd requests the ad
 * with the application context. On success the load callback stores the InterstitialAd and
 * attaches the FullScreenContentCallback from createListener before marking it ready. show then
 * displays the stored ad on the current activity and clears ready, while the content callback
 * reports show, dismiss and show-failure events.
 */
package com.ralvodex.nads.ad.reklamup;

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

/**
 * Admob插屏广告
 *
 */
public class ReklamupInterstitial extends InterstitialAdAdapter {


    /**
     * Set only by a successful load and not cleared after showing, so it can still point at a used
     * ad; isReady relies on the ready flag alone.
     */
    private InterstitialAd interstitial;


    @Override
    public void loadAd() {
        try {

            if (!AdMobSDK.isAdmobSDKInit) {
                LogUtils.d("正式初始化, 本次广告加载返回.");
                loading = false;
                return;
            }
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            // The start event fires before the load call, so it is reported even if
            // InterstitialAd.load throws into the catch below.
            adsListener.onAdStartLoad(adData);
            InterstitialAd.load(AppStart.mApp,
                    adData.adId,
                    adRequest,
                    new InterstitialAdLoadCallback() {

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            interstitial = ad;
                            // The content callback is attached before ready is set, so any show
                            // that follows a ready report already has its events wired.
                            interstitial.setFullScreenContentCallback(createListener());
                            ready = true;
                            loading = false;
                            adsListener.onAdLoadSucceeded(adData);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            ready = false;
                            loading = false;
                            adsListener.onAdError(adData, "" + loadAdError.getCode() + " " + loadAdError.getMessage(), null);
                        }


                    });


        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(" is Exception: " + exception.getMessage());
        }
    }

    private FullScreenContentCallback createListener() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show clears both flags and reports an ad error whose text is the code
                // and message separated by a space.
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "" + adError.getCode() + " " + adError.getMessage(), null);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                adsListener.onAdShow(adData);
            }

            /** Called when fullscreen content is dismissed. */
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissal clears ready again and reports closure; the next ad needs a new loadAd
                // call.
                ready = false;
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
    public void show(String position) {
        try {
            if (interstitial != null) {
                // The position is written into adData before showing, so the show and close events
                // sent from the content callback carry the page it was shown on.
                adData.page = position;
                interstitial.show(BaseAgent.currentActivity);
                // ready is cleared right after the show call rather than in
                // onAdShowedFullScreenContent; when interstitial is null nothing changes and no
                // event fires.
                ready = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" is Exception: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "reklamup";
    }


}
