// Stand-in for the PubMatic OpenWrap SDK: only what the project calls; no network.
package com.pubmatic.sdk.openwrap.core;

/** An ad whose bid can be handed back. */
public interface POBBidEvent {
    enum BidEventError { OTHER }
}
