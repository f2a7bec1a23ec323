// Stand-in for the HyBid SDK: only what the project calls; no network.
package net.pubnative.lite.sdk.rewarded;

import android.app.Activity;

import standin.StandIn;

/** Loads on the main looper (fails for a zone id containing "nofill"); its bid is the zone id's trailing cents. */
public class HyBidRewardedAd {
    private final Activity activity;
    private final String zoneId;
    private final Listener listener;
    private boolean ready;

    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable error);

        void onRewardedOpened();

        void onRewardedClosed();

        void onRewardedClick();

        void onReward();
    }

    public HyBidRewardedAd(Activity activity, String zoneId, Listener listener) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            ready = !StandIn.noFill(zoneId);
            if (ready) listener.onRewardedLoaded();
            else listener.onRewardedLoadFailed(new Exception("No fill"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Bid points: the price times 1000. */
    public Integer getBidPoints() {
        return (int) Math.round(StandIn.cents(zoneId) * 1000);
    }

    /** Closing the ad counts as watched to the end: the reward comes before the close. */
    public void show() {
        if (!ready || !StandIn.show(activity, "HyBid rewarded ad", listener::onRewardedClick, () -> {
            listener.onReward();
            listener.onRewardedClosed();
        })) return;
        ready = false;
        StandIn.post(listener::onRewardedOpened);
    }
}
