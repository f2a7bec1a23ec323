/*
 * Preloads and shows an AppLovin incentivized (rewarded) interstitial and passes its events on to
 * adsListener. loadAd makes sure the SDK is started, creates a new
 * AppLovinIncentivizedInterstitial for the zone and preloads it with the load listener, which
 * stores currentAd. show runs only when isReady passes. It hands currentAd and the current
 * activity to the SDK with four freshly created listeners for reward, playback, display and click.
 * isReady asks the SDK object itself whether an ad can be displayed, rather than reading the
 * inherited ready flag. The display listener drives the show, view, view-end and close callbacks,
 * while the playback listener only logs.
 */
package com.ralvodex.nads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.ad.VideoAdAdapter;

import java.util.Map;

public final class AppLovinVideo extends VideoAdAdapter {
    private AppLovinIncentivizedInterstitial interstitial;
    private AppLovinAd currentAd;

    @Override
    public String getName() {
        return "applovin";
    }

    @Override
    public void loadAd() {
        try {
            // The zone id is copied before the SDK is started and the interstitial created,
            // because create needs it.
            adId = adData.adId;
            if (!ApplovinSDK.ApplovinSDKInitialized) {
                ApplovinSDK.initAd();
            }
            // Each load replaces the interstitial, so isReady and show act on the newest preload.
            interstitial = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(
                    AppStart.mApp.getApplicationContext()));
            interstitial.preload(createListener());
            adsListener.onAdStartLoad(adData);
        } catch(Exception e) {
            e.printStackTrace();
            LogUtils.e( " Exception: " + e.getMessage());
        }
    }

    private AppLovinAdLoadListener createListener() {
        return new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd ad)
            {
                currentAd = ad;
                // The ready flag is set, but isReady in this class does not read it.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }
        };
    }

    private AppLovinAdClickListener createClickListener() {
        return new AppLovinAdClickListener()
        {
            @Override
            public void adClicked(AppLovinAd ad)
            {
                adsListener.onAdClicked(adData);
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener()
        {
            @Override
            public void adDisplayed(final AppLovinAd ad)
            {
                // One display event triggers two callbacks, onAdShow and then onAdView.
                adsListener.onAdShow(adData);
                adsListener.onAdView(adData);
            }

            @Override
            public void adHidden(final AppLovinAd ad)
            {
                ready = false;
                loading = false;
                // onAdViewEnd is reported before onAdClosed, matching the order in adDisplayed.
                adsListener.onAdViewEnd(adData);
                adsListener.onAdClosed(adData);
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener()
        {
            @Override
            public void videoPlaybackBegan(final AppLovinAd ad)
            {
                LogUtils.d("videoPlaybackBegan");
            }

            @Override
            public void videoPlaybackEnded(final AppLovinAd ad,
                                           final double percentViewed, final boolean fullyWatched)
            {
                LogUtils.d("videoPlaybackBegan");
            }
        };
    }

    private AppLovinAdRewardListener createRewardListener() {
        return new AppLovinAdRewardListener()
        {
            @Override
            public void userRewardVerified(final AppLovinAd ad, final Map response)
            {
                // Only a verified reward triggers onRewarded; over-quota, rejected and
                // failed-validation results are just logged, so the listener sees no reward for
                // them.
                adsListener.onRewarded(adData);
            }

            @Override
            public void userOverQuota(final AppLovinAd ad, final Map response)
            {
                LogUtils.d("userOverQuota");
            }

            @Override
            public void userRewardRejected(final AppLovinAd ad, final Map response)
            {
                LogUtils.d("userRewardRejected");
            }

            @Override
            public void validationRequestFailed(final AppLovinAd ad, final int responseCode)
            {
                LogUtils.d("validationRequestFailed");
            }
        };
    }

    @Override
    public void show(String page) {
        // When no ad is ready to display, the call returns without logging or notifying
        // adsListener.
        if(!isReady()) {
            return;
        }
        try {
            adData.page = page;
            if(currentAd != null) {
                // The listeners are passed in the order the show method's parameters expect:
                // reward, playback, display, click.
                interstitial.show(currentAd, BaseAgent.currentActivity,
                        createRewardListener(), createVideoPlaybackListener(), createDisplayListener(), createClickListener());
            } else {
                LogUtils.d("本次展示错误，currentAd is null.");
            }
        }catch(Exception e) {
            LogUtils.e("_show Exception: " + e.getMessage());
        }
    }

    @Override
    public boolean isReady()
    {
        // The null check is needed because interstitial exists only after loadAd; readiness then
        // depends entirely on the SDK's own state.
        return interstitial != null && interstitial.isAdReadyToDisplay();
    }
}
