// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandIn;

public class AppLovinInterstitialAd {
    /** A dialog that shows the ad as a plain full-screen view: a tap clicks; no video. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        // The sdk argument is not used; the dialog shows through the context given here.
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdClickListener clickListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                StandIn.showFullScreen(context, ad, displayListener, null, clickListener);
            }
        };
    }
}
