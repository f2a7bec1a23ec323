// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.mbbid.out;

import java.util.UUID;

import standin.StandIn;

/** Bids on the main looper: the price is the unit id's trailing number in cents; ids containing "nofill" get no bid. */
public class BidManager {
    private final String placementId;
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning l) {
        listener = l;
    }

    public void bid() {
        StandIn.post(() -> {
            if (StandIn.noFill(placementId) || StandIn.noFill(unitId)) listener.onFailed("No fill");
            else listener.onSuccessed(new BidResponsed(UUID.randomUUID().toString(), String.valueOf(StandIn.cents(unitId))));
        });
    }
}
