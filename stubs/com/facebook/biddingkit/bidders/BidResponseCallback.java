// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.Bid;

public interface BidResponseCallback {
    void handleBidResponse(Bid bid);

    void handleBidResponseFailure(String message);
}
