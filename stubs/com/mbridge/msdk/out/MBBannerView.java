// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.StandIn;

/** A plain banner view; load answers on the main looper, no fill for ids containing "nofill". A tap reports a click. */
public class MBBannerView extends FrameLayout {
    private String placementId;
    private String unitId;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Mintegral banner");
        addView(label);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(new MBridgeIds());
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        // The size is ignored; the SDK sizes the banner by it.
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBannerAdListener(BannerAdListener l) {
        listener = l;
    }

    public void load() {
        // onLogImpression never fires here, unlike the SDK, which reports it once the banner is
        // shown.
        StandIn.post(() -> {
            if (listener == null) return;
            if (StandIn.noFill(placementId) || StandIn.noFill(unitId)) listener.onLoadFailed(new MBridgeIds(), "No fill");
            else listener.onLoadSuccessed(new MBridgeIds());
        });
    }
}
