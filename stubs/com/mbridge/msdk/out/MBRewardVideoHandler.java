// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.out;

import android.content.Context;

import standin.StandIn;

/** A rewarded video: load answers on the main looper, no fill for ids containing "nofill"; it shows once. */
public class MBRewardVideoHandler {
    private final Context context;
    private final String placementId;
    private final String unitId;
    RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener l) {
        listener = l;
    }

    public void load() {
        // Both load callbacks fire at once, whereas the SDK sends onVideoLoadSuccess only after
        // the video downloads.
        StandIn.post(() -> {
            if (StandIn.noFill(placementId) || StandIn.noFill(unitId)) {
                listener.onVideoLoadFail(new MBridgeIds(), "No fill");
                return;
            }
            ready = true;
            listener.onLoadSuccess(new MBridgeIds());
            listener.onVideoLoadSuccess(new MBridgeIds());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        show(rewardId, null);
    }

    /** Closing the video counts as watched to the end: the close carries a complete view. */
    public void show(String rewardId, String userId) {
        // rewardId and userId are ignored here; the SDK passes them on with the reward.
        MBridgeIds ids = new MBridgeIds();
        if (!ready || !StandIn.show(context, "Mintegral rewarded ad", () -> listener.onVideoAdClicked(ids), () -> {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        })) {
            StandIn.post(() -> listener.onShowFail(ids, "No ad loaded"));
            return;
        }
        ready = false;
        StandIn.post(() -> listener.onAdShow(ids));
    }
}
