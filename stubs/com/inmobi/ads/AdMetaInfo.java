// Stand-in for the InMobi SDK: only what the project calls; no network.
package com.inmobi.ads;

public class AdMetaInfo {
    private final double bid;

    AdMetaInfo(double bid) {
        this.bid = bid;
    }

    public double getBid() {
        return bid;
    }
}
