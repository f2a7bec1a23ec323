// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

import android.content.Context;

/** Shown as a plain full-screen view that a tap clicks; completed (the reward) and closed when it is dismissed. */
public class RewardedVideoAd implements Ad {
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        loaded = false;
        StandIn.load(this, placementId, listener, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * True only after destroy in this stub; the real ad also reports a loaded ad that has expired
     * as invalidated.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public RewardedVideoShowAdConfig buildShowAdConfig() {
        return new RewardedVideoShowAdConfig();
    }

    public boolean show(RewardedVideoShowAdConfig config) {
        return show();
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        return StandIn.showFullScreen(context, () -> listener.onAdClicked(this),
                () -> listener.onLoggingImpression(this), () -> {
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoClosed();
                });
    }

    public void destroy() {
        loaded = false;
        destroyed = true;
    }

    /** Its own builder. A bid needs no check in the stand-in. */
    public static class RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;

        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener adListener) {
            listener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfig withBid(String bid) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }

    public static class RewardedVideoShowAdConfig {
        public RewardedVideoShowAdConfig build() {
            return this;
        }
    }
}
