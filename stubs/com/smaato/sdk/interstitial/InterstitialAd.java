// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.interstitial;

import android.app.Activity;

import standin.StandIn;

/** A loaded interstitial; it shows once, as a plain full-screen view. */
public class InterstitialAd {
    private final EventListener listener;
    private boolean shown;

    InterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (shown || !StandIn.show(activity, "Smaato ad", () -> listener.onAdClicked(this),
                () -> listener.onAdClosed(this))) {
            StandIn.post(() -> listener.onAdError(this, InterstitialError.AD_UNLOADED));
            return;
        }
        shown = true;
        StandIn.post(() -> {
            listener.onAdOpened(this);
            listener.onAdImpression(this);
        });
    }
}
