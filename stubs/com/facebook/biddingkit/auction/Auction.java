// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.auction;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.utils.RandomString;
import com.facebook.biddingkit.waterfall.Waterfall;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Asks each bidder for a bid and hands back a copy of the waterfall with the highest bid in it.
 */
public class Auction {
    private static final String TAG = "Auction";
    private final List<InternalAuctionBidderWithNotifier> bidders;

    private Auction(List<InternalAuctionBidderWithNotifier> bidders) {
        this.bidders = bidders;
    }

    /** Calls the listener exactly once, on the main looper, even when no bidder bids. */
    public void startAuction(Waterfall waterfall, AuctionListener listener) {
        StandIn.post(() -> {
            String auctionId = RandomString.get();
            Waterfall result = waterfall;
            try {
                Bid best = null;
                for (InternalAuctionBidderWithNotifier bidder : bidders) {
                    Bid bid = bidder.requestBid(auctionId);
                    // A bid without a price is no bid.
                    if (bid != null && bid.getPrice() > 0 && (best == null || bid.getPrice() > best.getPrice())) {
                        best = bid;
                    }
                }
                result = waterfall.createWaterfallCopy();
                if (best != null) result.insert(best);
                for (InternalAuctionBidderWithNotifier bidder : bidders) {
                    bidder.notifyBidderWinner(auctionId, result, auctionId);
                }
            } catch (RuntimeException e) {
                BkLog.e(TAG, "Auction " + auctionId + " failed", e);
            }
            listener.onAuctionCompleted(result);
        });
    }

    public static class Builder {
        private final List<InternalAuctionBidderWithNotifier> bidders = new ArrayList<>();

        /** A null bidder (or one that can't take part in an auction) is left out. */
        public Builder addBidder(Bidder bidder) {
            if (bidder instanceof InternalAuctionBidderWithNotifier) {
                bidders.add((InternalAuctionBidderWithNotifier) bidder);
            } else {
                BkLog.d(TAG, "Bidder left out: " + bidder);
            }
            return this;
        }

        public Auction build() {
            return new Auction(new ArrayList<>(bidders));
        }
    }
}
