// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.Notifier;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.Iterator;

/** Tells how an auction went for the bid; with no network the outcome is only logged. */
class FacebookNotifier implements Notifier {
    private static final String TAG = "FacebookNotifier";
    private final String auctionId;
    private FacebookBid facebookBid;

    FacebookNotifier(FacebookBidder.Builder data, FacebookConfig config) {
        this(data.getAuctionId(), config);
    }

    FacebookNotifier(String auctionId, FacebookConfig config) {
        this.auctionId = auctionId;
    }

    void setFacebookBid(FacebookBid bid) {
        facebookBid = bid;
    }

    /** The bid wins when it heads the waterfall. */
    @Override
    public void notifyBidderWinner(String auctionId, Waterfall winner) {
        Iterator<WaterfallEntry> entries = winner.entries().iterator();
        WaterfallEntry first = entries.hasNext() ? entries.next() : null;
        if (facebookBid != null && first != null && first.getBid() == facebookBid) {
            BkLog.d(TAG, "Auction " + auctionId + " won");
        } else {
            BkLog.d(TAG, "Auction " + auctionId + " lost to "
                    + (first == null ? "nothing" : first.getEntryName() + " at " + first.getCPMCents()));
        }
    }

    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry winner) {
        BkLog.d(TAG, "Auction " + auctionId + " (bid request " + this.auctionId + ") displayed "
                + winner.getEntryName());
    }
}
