/*
 * Loads and shows an AdMob interstitial through the InterstitialAdAdapter contract. loadAd starts
 * an asynchronous load whose callback stores the ad, attaches the full-screen callback and sets
 * ready. show then displays the stored ad on the current activity. Load, show and close events
 * update the inherited ready and loading flags and are forwarded to adsListener along with adData.
 */
package com.ralvodex.nads.ad.admob;

import androidx.annotation.NonNull;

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

public class AdMobInterstitial extends InterstitialAdAdapter {
    private InterstitialAd interstitial;

    @Override
    public void loadAd() {
        try {
            if (!AdMobSDK.isAdmobSDKInit) AdMobSDK.initAd(BaseAgent.currentActivity);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            // Start is reported before the load is issued, so a synchronous exception after this
            // line leaves listeners with a start and no matching success or error.
            adsListener.onAdStartLoad(adData);
            InterstitialAd.load(AppStart.mApp, adData.adId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    // The content callback is attached before ready is set, so every show of this
                    // ad reports its show, click, dismiss and failure events.
                    interstitial = interstitialAd;
                    interstitial.setFullScreenContentCallback(createListener());
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adData);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    ready = false;
                    loading = false;
                    // Error text is the code and message joined by a space; for example code 3
                    // with message "No fill" gives "3 No fill".
                    adsListener.onAdError(adData, adError.getCode() + " " + adError.getMessage(), null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private FullScreenContentCallback createListener() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                ready = false;
                loading = false;
                adsListener.onAdError(adData, adError.getCode() + " " + adError.getMessage(), null);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissal clears ready but leaves the interstitial reference set; the next
                // successful loadAd replaces it.
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdImpression() {
                // Impressions are not forwarded to adsListener.
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        try {
            if (interstitial != null) {
                // The page is stored on adData before showing, so the callbacks fired during
                // display carry it.
                adData.page = page;
                interstitial.show(BaseAgent.currentActivity);
                // Cleared right after the show request, before any show callback arrives.
                ready = false;
            } else {
                // With no loaded ad nothing is shown and no listener is told.
                LogUtils.d(" interstitial is null.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "admob";
    }
}
