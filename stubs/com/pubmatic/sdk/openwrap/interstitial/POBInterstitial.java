// Stand-in for the PubMatic OpenWrap SDK: only what the project calls; no network.
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;

import standin.StandIn;

/**
 * loadAd bids (the ad unit id's trailing number in cents; no bid for an id containing "nofill"),
 * proceedToLoadAd loads the bid's ad, which shows once. Answers come on the main looper.
 */
public class POBInterstitial implements POBBidEvent {
    private static final POBError NO_FILL = new POBError(1, "No fill");
    private final Context context;
    private final String adUnitId;
    private POBBidEventListener bidListener;
    private POBInterstitialListener listener;
    private POBVideoListener videoListener;
    private boolean bid;
    private boolean ready;

    /** Load and show events; every method is a no-op for subclasses to override. */
    public abstract static class POBInterstitialListener {
        public void onAdReceived(POBInterstitial ad) {
        }

        public void onAdFailedToLoad(POBInterstitial ad, POBError error) {
        }

        public void onAdFailedToShow(POBInterstitial ad, POBError error) {
        }

        public void onAdOpened(POBInterstitial ad) {
        }

        public void onAdClosed(POBInterstitial ad) {
        }

        public void onAdClicked(POBInterstitial ad) {
        }

        public void onAppLeaving(POBInterstitial ad) {
        }
    }

    public abstract static class POBVideoListener {
        public void onVideoPlaybackCompleted(POBInterstitial ad) {
        }
    }

    /**
     * pubId and profileId are ignored; OpenWrap sends them with each bid request.
     */
    public POBInterstitial(Context context, String pubId, int profileId, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setBidEventListener(POBBidEventListener l) {
        bidListener = l;
    }

    public void setListener(POBInterstitialListener l) {
        listener = l;
    }

    public void setVideoListener(POBVideoListener l) {
        videoListener = l;
    }

    /**
     * Here loadAd only bids, and nothing loads until proceedToLoadAd, whereas OpenWrap loads on
     * its own when no bid event listener is set.
     */
    public void loadAd() {
        StandIn.post(() -> {
            bid = !StandIn.noFill(adUnitId);
            if (bid) bidListener.onBidReceived(this, new POBBid(StandIn.cents(adUnitId)));
            else bidListener.onBidFailed(this, NO_FILL);
        });
    }

    /** Gives up the bid: the load fails. */
    public void proceedOnError(BidEventError error) {
        bid = false;
        if (listener != null) StandIn.post(() -> listener.onAdFailedToLoad(this, NO_FILL));
    }

    public void proceedToLoadAd() {
        StandIn.post(() -> {
            ready = bid;
            if (listener == null) return;
            if (ready) listener.onAdReceived(this);
            else listener.onAdFailedToLoad(this, NO_FILL);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (listener == null) return;
        // Playback completion is reported at close here, not when the video ends as in OpenWrap.
        if (!ready || !StandIn.show(context, "PubMatic ad", () -> listener.onAdClicked(this), () -> {
            if (videoListener != null) videoListener.onVideoPlaybackCompleted(this);
            listener.onAdClosed(this);
        })) {
            StandIn.post(() -> listener.onAdFailedToShow(this, new POBError(2, "No ad loaded")));
            return;
        }
        ready = false;
        bid = false;
        StandIn.post(() -> listener.onAdOpened(this));
    }
}
