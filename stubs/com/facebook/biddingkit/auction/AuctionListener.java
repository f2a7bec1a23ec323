// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.auction;

import com.facebook.biddingkit.waterfall.Waterfall;

public interface AuctionListener {
    void onAuctionCompleted(Waterfall waterfall);
}
