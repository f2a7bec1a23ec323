// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONObject;

/** A bidder that takes part in an Auction. */
public interface InternalAuctionBidderWithNotifier extends Bidder {
    /** The bid for this auction, or null for none. */
    Bid requestBid(String auctionId);

    JSONObject getPayload(String auctionId);

    void notifyBidderWinner(String auctionId, Waterfall winner, String bidRequestId);

    void notifyDisplayWinner(String auctionId, WaterfallEntry winner, String bidRequestId);
}
