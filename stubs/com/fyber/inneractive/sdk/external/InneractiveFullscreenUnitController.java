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

    /**
     * Ignores the controller, unlike the Fyber SDK, which uses it to play the ad's video content.
     */
    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener l) {
        events = l;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener l) {
        rewarded = l;
    }

    public void show(Activity activity) {
        if (!loaded) return;
        boolean shown = StandIn.show(activity, "Fyber ad", () -> events.onAdClicked(spot), () -> {
            if (rewarded != null) rewarded.onAdRewarded(spot);
            events.onAdDismissed(spot);
        });
        if (!shown) return;
        loaded = false;
        events.onAdImpression(spot);
    }
}
