// Stand-in for the Fyber SDK: only what the project calls; no network.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullscreenAdEventsListener {
    void onAdImpression(InneractiveAdSpot spot);

    void onAdClicked(InneractiveAdSpot spot);

    void onAdDismissed(InneractiveAdSpot spot);
}
