// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.http.util.HttpStatusCode;

/** The bid endpoint's answer; without SUCCESS it has no price. */
class FacebookBid implements Bid {
    private final HttpStatusCode statusCode;
    private final String placementId;
    private final double price;
    private final String payload;

    FacebookBid(HttpStatusCode statusCode, String placementId, double price, String payload) {
        this.statusCode = statusCode;
        this.placementId = placementId;
        this.price = price;
        this.payload = payload;
    }

    void setNotifier(FacebookNotifier notifier) {
    }

    HttpStatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getBidderName() {
        return FacebookBidder.NAME;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getPayload() {
        return payload;
    }
}
