// Stand-in for the InMobi SDK: only what the project calls; no network.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

import standin.StandIn;

/**
 * A full-screen ad whose bid is the placement id in cents (placement 150 bids 1.50). Every answer
 * comes on the main looper, after the call has returned.
 */
public class InMobiInterstitial {
    private final Context context;
    private final AdMetaInfo meta;
    private InterstitialAdEventListener listener;
    private boolean fetched;
    private boolean ready;
    private final PreloadManager preloadManager = new PreloadManager();

    /** preload fetches the bid only; load then loads the fetched ad. */
    public class PreloadManager {
        public void preload() {
            StandIn.post(InMobiInterstitial.this::fetch);
        }

        public void load() {
            InMobiInterstitial.this.load();
        }
    }

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.listener = listener;
        meta = new AdMetaInfo(placementId / 100.0);
    }

    public void setListener(InterstitialAdEventListener l) {
        listener = l;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public void load() {
        StandIn.post(() -> {
            if (!fetched) fetch();
            ready = true;
            listener.onAdLoadSucceeded(this, meta);
        });
    }

    private void fetch() {
        fetched = true;
        listener.onAdFetchSuccessful(this, meta);
    }

    /** Closing the ad counts as watched to the end: rewards unlock before the dismiss. */
    public void show() {
        if (!ready || !StandIn.show(context, "InMobi ad", () -> listener.onAdClicked(this, new HashMap<>()), () -> {
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        })) {
            StandIn.post(() -> listener.onAdDisplayFailed(this));
            return;
        }
        ready = false;
        fetched = false;
        StandIn.post(() -> {
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, meta);
        });
    }
}
