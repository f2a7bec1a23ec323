// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.gen;

public interface Bid {
    /** CPM in cents. */
    double getPrice();

    String getBidderName();

    String getPlacementId();

    String getPayload();
}
