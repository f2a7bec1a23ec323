// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

/** Implemented by the app; an Auction inserts its bid into a copy. */
public interface Waterfall {
    Iterable<WaterfallEntry> entries();

    void insert(Bid bid);

    Waterfall createWaterfallCopy();
}
