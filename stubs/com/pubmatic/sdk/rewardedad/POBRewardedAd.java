// Stand-in for the PubMatic OpenWrap SDK: only what the project calls; no network.
package com.pubmatic.sdk.rewardedad;

import android.content.Context;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;
import com.pubmatic.sdk.openwrap.core.POBReward;

import standin.StandIn;

/**
 * loadAd bids (the ad unit id's trailing number in cents; no bid for an id containing "nofill"),
 * proceedToLoadAd loads the bid's ad, which shows once. Answers come on the main looper.
 */
public class POBRewardedAd implements POBBidEvent {
    private static final POBError NO_FILL = new POBError(1, "No fill");
    private final Context context;
    private final String adUnitId;
    private POBBidEventListener bidListener;
    private POBRewardedAdListener listener;
    private boolean bid;
    private boolean ready;

    /** Load and show events; every method is a no-op for subclasses to override. */
    public abstract static class POBRewardedAdListener {
        public void onAdReceived(POBRewardedAd ad) {
        }

        public void onAdFailedToLoad(POBRewardedAd ad, POBError error) {
        }

        public void onAppLeaving(POBRewardedAd ad) {
        }

        public void onAdOpened(POBRewardedAd ad) {
        }

        public void onAdClosed(POBRewardedAd ad) {
        }

        public void onAdClicked(POBRewardedAd ad) {
        }

        public void onAdExpired(POBRewardedAd ad) {
        }

        public void onReceiveReward(POBRewardedAd ad, POBReward reward) {
        }

        public void onAdFailedToShow(POBRewardedAd ad, POBError error) {
        }
    }

    private POBRewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * pubId and profileId are ignored; OpenWrap sends them with each bid request.
     */
    public static POBRewardedAd getRewardedAd(Context context, String pubId, int profileId, String adUnitId) {
        return new POBRewardedAd(context, adUnitId);
    }

    public void setBidEventListener(POBBidEventListener l) {
        bidListener = l;
    }

    public void setListener(POBRewardedAdListener l) {
        listener = l;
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

    /** Closing the ad counts as watched to the end: the reward comes before the close. */
    public void show() {
        if (listener == null) return;
        if (!ready || !StandIn.show(context, "PubMatic rewarded ad", () -> listener.onAdClicked(this), () -> {
            listener.onReceiveReward(this, new POBReward());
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
