// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.bidders;

public interface Bidder {
    String getBidderName();
}
