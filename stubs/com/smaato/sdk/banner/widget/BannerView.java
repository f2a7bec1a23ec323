// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smaato.sdk.banner.ad.BannerAdSize;

import standin.StandIn;

/** A plain banner view; load answers on the main looper, no ad for an ad space containing "nofill". A tap reports a click. */
public class BannerView extends FrameLayout {
    private EventListener listener;

    public interface EventListener {
        void onAdLoaded(BannerView view);

        void onAdFailedToLoad(BannerView view, BannerError error);

        void onAdImpression(BannerView view);

        void onAdClicked(BannerView view);

        void onAdTTLExpired(BannerView view);
    }

    public BannerView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Smaato banner");
        addView(label);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public void setEventListener(EventListener l) {
        listener = l;
    }

    /**
     * The size is ignored and onAdImpression never fires here; Smaato reports an impression once
     * the banner is shown.
     */
    public void loadAd(String adSpaceId, BannerAdSize size) {
        StandIn.post(() -> {
            if (listener == null) return;
            if (StandIn.noFill(adSpaceId)) listener.onAdFailedToLoad(this, BannerError.NO_AD_AVAILABLE);
            else listener.onAdLoaded(this);
        });
    }
}
