// Stand-in for the Fyber SDK: only what the project calls; no network.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import standin.StandIn;

/** Shows the spot's loaded ad once, as a plain full-screen view. */
public class InneractiveFullscreenUnitController {
    boolean loaded;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void show(Activity activity) {
        if (loaded && StandIn.show(activity, "Fyber ad", () -> { }, () -> { })) loaded = false;
    }
}
