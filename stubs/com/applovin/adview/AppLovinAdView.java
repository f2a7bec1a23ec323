// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.StandIn;

/** The banner: a plain view, displayed once it is on a window with a loaded ad. */
public class AppLovinAdView extends RelativeLayout {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** The plain view takes no clicks. */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    /** The banner never opens full screen or leaves the app. */
    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    /**
     * Loads with a null zone and keeps the ad only to report it on attach; nothing is drawn,
     * unlike the SDK's banner.
     */
    public void loadNextAd() {
        StandIn.load(null, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd loaded) {
                ad = loaded;
                if (loadListener != null) loadListener.adReceived(loaded);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) loadListener.failedToReceiveAd(errorCode);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && displayListener != null) displayListener.adDisplayed(ad);
    }
}
