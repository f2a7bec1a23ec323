// Stand-in for the InMobi SDK: only what the project calls; no network.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;

import standin.StandIn;

/** A native ad with plain texts named after its placement and no icon; its primary view is a plain labelled view. */
public class InMobiNative {
    private final long placementId;
    private final AdMetaInfo meta;
    private final NativeAdEventListener listener;
    private boolean ready;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        meta = new AdMetaInfo(placementId / 100.0);
    }

    public void load() {
        StandIn.post(() -> {
            ready = true;
            listener.onAdFetchSuccessful(this, meta);
            listener.onAdLoadSucceeded(this, meta);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getAdTitle() {
        return "InMobi ad " + placementId;
    }

    public String getAdDescription() {
        return "A stand-in native ad of placement " + placementId;
    }

    public String getAdCtaText() {
        return "Open";
    }

    /** No icon: nothing is fetched. */
    public String getAdIconUrl() {
        return null;
    }

    /** Handing out the primary view is the show: it is reported (as the adapters expect) on the main looper. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        TextView view = new TextView(context);
        view.setText("InMobi native ad");
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> reportAdClickAndOpenLandingPage());
        ready = false;
        StandIn.post(() -> listener.onAdFullScreenDisplayed(this));
        return view;
    }

    /** Reports the click; there is no landing page to open. */
    public void reportAdClickAndOpenLandingPage() {
        StandIn.post(() -> listener.onAdClicked(this));
    }
}
