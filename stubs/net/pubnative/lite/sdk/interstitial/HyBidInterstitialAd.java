// Stand-in for the HyBid SDK: only what the project calls; no network.
package net.pubnative.lite.sdk.interstitial;

import android.app.Activity;

import standin.StandIn;

/** Loads on the main looper (fails for a zone id containing "nofill"); its bid is the zone id's trailing cents. */
public class HyBidInterstitialAd {
    private final Activity activity;
    private final String zoneId;
    private final Listener listener;
    private boolean ready;

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }

    public HyBidInterstitialAd(Activity activity, String zoneId, Listener listener) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            ready = !StandIn.noFill(zoneId);
            if (ready) listener.onInterstitialLoaded();
            else listener.onInterstitialLoadFailed(new Exception("No fill"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Bid points: the price times 1000. */
    public Integer getBidPoints() {
        return (int) Math.round(StandIn.cents(zoneId) * 1000);
    }

    public void show() {
        if (!ready || !StandIn.show(activity, "HyBid ad", listener::onInterstitialClick,
                listener::onInterstitialDismissed)) return;
        ready = false;
        StandIn.post(listener::onInterstitialImpression);
    }
}
