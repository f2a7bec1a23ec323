// Stand-in for the Tapjoy SDK: no network; requests answer on the main looper.
package com.tapjoy;

import android.content.Context;

import java.util.HashMap;

import standin.StandIn;

/**
 * One placement's content (none for a name that contains "nofill"), shown as a plain full-screen
 * view that a tap clicks.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * The mediation name, adapter version and auction data are all ignored here; the SDK sends
     * them with the request.
     */
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setAuctionData(HashMap<String, String> auctionData) {
    }

    public void requestContent() {
        StandIn.post(() -> {
            if (name == null || StandIn.noFill(name)) {
                listener.onRequestFailure(this, new TJError(204, "No content available"));
            } else {
                listener.onRequestSuccess(this);
                contentReady = true;
                listener.onContentReady(this);
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** The video plays while the content is up and completes when it is closed. */
    public void showContent() {
        contentReady = false;
        Context context = Tapjoy.activity != null ? Tapjoy.activity : Tapjoy.context;
        if (StandIn.show(context, "Tapjoy ad", () -> listener.onClick(this), () -> {
            if (videoListener != null) videoListener.onVideoComplete(this);
            listener.onContentDismiss(this);
        })) {
            StandIn.post(() -> {
                listener.onContentShow(this);
                if (videoListener != null) videoListener.onVideoStart(this);
            });
        }
    }
}
