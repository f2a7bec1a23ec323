// Stand-in for the PubMatic OpenWrap SDK: only what the project calls; no network.
package com.pubmatic.sdk.openwrap.core;

public class POBBid {
    private final double price;

    public POBBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
