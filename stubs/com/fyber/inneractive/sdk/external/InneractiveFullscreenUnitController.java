// Stand-in for the Fyber SDK: only what the project calls; no network.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import standin.StandIn;

/** Shows the spot's loaded ad once, as a plain full-screen view: shown, a tap clicks, reward before dismissed. */
public class InneractiveFullscreenUnitController {
    boolean loaded;
    InneractiveAdSpot spot;
    private InneractiveFullscreenAdEventsListener events;
    private InneractiveFullScreenAdRewardedListener rewarded;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener l) {
        events = l;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener l) {
        rewarded = l;
    }

    public void show(Activity activity) {
        if (!loaded || !StandIn.show(activity, "Fyber ad", () -> {
            if (events != null) events.onAdClicked(spot);
        }, () -> {
            if (rewarded != null) rewarded.onAdRewarded(spot);
            if (events != null) events.onAdDismissed(spot);
        })) return;
        loaded = false;
        if (events != null) events.onAdImpression(spot);
    }
}
