// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;

import standin.StandIn;

/** The banner: a plain view that shows its cached ad. */
public class ChartboostBanner extends FrameLayout {
    private final String location;
    private final ChartboostBannerListener listener;
    private boolean cached;

    /**
     * The size is ignored here, so the view gets no set dimensions, whereas the real banner sizes
     * itself from it.
     */
    public ChartboostBanner(Context context, String location, BannerSize size, ChartboostBannerListener listener) {
        super(context);
        this.location = location;
        this.listener = listener;
    }

    /** The stand-in never refreshes by itself, whatever is set. */
    public void setAutomaticallyRefreshesContent(boolean refreshes) {
    }

    public boolean isCached() {
        return cached;
    }

    public void cache() {
        StandIn.post(() -> {
            cached = !StandIn.noFill(location);
            listener.onAdCached(new ChartboostCacheEvent(location), cached ? null : new ChartboostCacheError("NO_AD_FOUND"));
        });
    }

    public void show() {
        boolean hadAd = cached;
        cached = false;
        StandIn.post(() -> listener.onAdShown(new ChartboostShowEvent(location),
                hadAd ? null : new ChartboostShowError("NO_CACHED_AD")));
    }
}
