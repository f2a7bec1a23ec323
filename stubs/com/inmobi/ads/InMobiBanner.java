// Stand-in for the InMobi SDK: only what the project calls; no network.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import standin.StandIn;

/** A plain banner view; load answers on the main looper with a bid of the placement id in cents. A tap reports a click. */
public class InMobiBanner extends FrameLayout {
    private final AdMetaInfo meta;
    private BannerAdEventListener listener;

    public enum AnimationType { ANIMATION_OFF }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        meta = new AdMetaInfo(placementId / 100.0);
        TextView label = new TextView(context);
        label.setText("InMobi banner");
        addView(label);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this, new HashMap<>());
        });
    }

    public void setListener(BannerAdEventListener l) {
        listener = l;
    }

    /**
     * Ignored here; the real banner reloads itself on an interval when enabled.
     */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdFetchSuccessful(this, meta);
            listener.onAdLoadSucceeded(this, meta);
        });
    }
}
