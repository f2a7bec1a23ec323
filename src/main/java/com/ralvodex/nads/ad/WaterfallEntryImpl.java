/*
 * A waterfall entry holding a price in dollars and an optional bid. It is immutable after
 * construction, reports its price to Bidding Kit in cents and sorts highest price first.
 */
package com.ralvodex.nads.ad;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

/**
 * 瀑布流中的一项：配置的广告（bid 为 null）或竞价结果。价格与 AdsData.score 同单位（美元），
 * Bidding Kit 读取的 CPM 以美分计
 */
public class WaterfallEntryImpl implements WaterfallEntry, Comparable<WaterfallEntryImpl> {

    private final Bid bid;
    private final double price;
    private final String entryName;

    public WaterfallEntryImpl(Bid bid, double price, String entryName) {
        this.bid = bid;
        this.price = price;
        this.entryName = entryName;
    }

    @Override
    public Bid getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        // Dollars to cents: a price of 1.5 reports 150.
        return price * 100;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }

    /** 价高的在前 */
    @Override
    public int compareTo(WaterfallEntryImpl other) {
        // The arguments are swapped from the natural order, so a price of 2.0 sorts before 1.0.
        return Double.compare(other.price, price);
    }
}
