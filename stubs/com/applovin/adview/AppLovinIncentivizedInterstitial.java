// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandIn;

/** Rewarded ad of one zone (none: the default zone), shown as a plain full-screen view. */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd preloadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null);
    }

    public void preload(AppLovinAdLoadListener listener) {
        StandIn.load(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                preloadedAd = ad;
                if (listener != null) listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                preloadedAd = null;
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return preloadedAd != null;
    }

    /** The plain view plays no video; a tap clicks and the reward comes when it is dismissed. */
    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        preloadedAd = null;
        // The reward listener always hears userRewardVerified with an empty map and the playback
        // listener is dropped; the SDK checks the reward with its server.
        StandIn.showFullScreen(context, ad, displayListener, rewardListener, clickListener);
    }
}
