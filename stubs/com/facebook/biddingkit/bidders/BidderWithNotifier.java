// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.bidders;

public interface BidderWithNotifier extends Bidder {
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
