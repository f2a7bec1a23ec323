// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** The banner: a plain view of the size's height; its impression is logged once it is on a window. */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        loaded = false;
        StandIn.load(this, placementId, listener, () -> loaded = true);
    }

    /** Ends the ad: it logs no impression after this. */
    public void destroy() {
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onLoggingImpression(this);
    }

    /** Its own builder. A bid needs no check in the stand-in. */
    public static class AdViewLoadConfig {
        private AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public AdViewLoadConfig withBid(String bid) {
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
