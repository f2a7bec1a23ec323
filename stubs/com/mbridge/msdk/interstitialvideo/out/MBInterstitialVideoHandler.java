// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.StandIn;

/** An interstitial video: load answers on the main looper, no fill for ids containing "nofill"; it shows once. */
public class MBInterstitialVideoHandler {
    private final Context context;
    private final String placementId;
    private final String unitId;
    InterstitialVideoListener listener;
    private boolean ready;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener l) {
        listener = l;
    }

    /**
     * Both load callbacks fire at once, whereas the SDK sends onVideoLoadSuccess only after the
     * video downloads.
     */
    public void load() {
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

    public void show() {
        MBridgeIds ids = new MBridgeIds();
        // Here completion is reported when the ad closes, not when playback ends as in the SDK.
        if (!ready || !StandIn.show(context, "Mintegral ad", () -> listener.onVideoAdClicked(ids), () -> {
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
