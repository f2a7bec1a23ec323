// Stand-in for the Vungle SDK: only what the project calls; no network.
package com.vungle.warren;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A plain banner view; a tap reports a click. */
public class VungleBanner extends FrameLayout {
    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Vungle banner");
        addView(label);
        setOnClickListener(v -> callback.onAdClick(placementId));
    }

    /** Takes the banner off the screen. */
    public void destroyAd() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
