// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface WaterfallEntry {
    String getEntryName();

    /** Null for a plain entry. */
    Bid getBid();

    double getCPMCents();
}
