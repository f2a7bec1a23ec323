// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

public interface Notifier {
    void notifyBidderWinner(String auctionId, Waterfall winner);

    void notifyDisplayWinner(String auctionId, WaterfallEntry winner);
}
