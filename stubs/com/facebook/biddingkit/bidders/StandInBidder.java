// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import standin.StandIn;

/**
 * Shared by the stand-in's AppLovin and Tapjoy bidders: they bid at once, with no network.
 */
public abstract class StandInBidder implements InternalAuctionBidderWithNotifier {
    /** The bid in CPM cents: the placement id's trailing number ("1234_banner_150" bids 150), else 0. */
    public static double priceCents(String placementId) {
        return Math.round(StandIn.cents(placementId) * 100);
    }

    private final String name;
    private final String placementId;
    private final String bidToken;

    protected StandInBidder(String name, String placementId, String bidToken) {
        this.name = name;
        this.placementId = placementId;
        this.bidToken = bidToken;
    }

    @Override
    public String getBidderName() {
        return name;
    }

    /** No bid without a bid token, for a placement that contains "nofill" or names no price. */
    @Override
    public Bid requestBid(String auctionId) {
        if (bidToken == null || bidToken.isEmpty() || StandIn.noFill(placementId) || priceCents(placementId) <= 0) {
            return null;
        }
        String payload = getPayload(auctionId).toString();
        return new Bid() {
            @Override
            public double getPrice() {
                return priceCents(placementId);
            }

            @Override
            public String getBidderName() {
                return name;
            }

            @Override
            public String getPlacementId() {
                return placementId;
            }

            @Override
            public String getPayload() {
                return payload;
            }
        };
    }

    @Override
    public void notifyBidderWinner(String auctionId, Waterfall winner, String bidRequestId) {
        BkLog.d(name, "Auction " + auctionId + " completed");
    }

    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry winner, String bidRequestId) {
        BkLog.d(name, "Auction " + auctionId + " displayed " + winner.getEntryName());
    }
}
