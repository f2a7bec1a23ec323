/*
 * The waterfall handed to Bidding Kit. Every insert adds an entry and re-sorts the list by price,
 * highest first. The copies it returns share the immutable entries but not the list.
 */
package com.ralvodex.nads.ad;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 交给 Bidding Kit 竞价的瀑布流，按价格从高到低
 */
public class WaterfallImpl implements Waterfall {

    private final List<WaterfallEntryImpl> entries = new ArrayList<>();

    public void insert(WaterfallEntry entry) {
        // Any WaterfallEntry that is not a WaterfallEntryImpl fails this cast; the stable sort
        // keeps equal prices in insertion order.
        entries.add((WaterfallEntryImpl) entry);
        Collections.sort(entries);
    }

    @Override
    public void insert(Bid bid) {
        // The bid's price is divided by 100 to match the dollar unit that getCPMCents multiplies
        // back.
        insert(new WaterfallEntryImpl(bid, bid.getPrice() / 100, bid.getBidderName()));
    }

    @Override
    public Iterable<WaterfallEntry> entries() {
        return new ArrayList<WaterfallEntry>(entries);
    }

    @Override
    public Waterfall createWaterfallCopy() {
        WaterfallImpl copy = new WaterfallImpl();
        copy.entries.addAll(entries);
        return copy;
    }
}
