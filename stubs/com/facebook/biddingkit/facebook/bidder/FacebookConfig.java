// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.facebook.bidder;

/** The bidder's settings; the stand-in kit has no remote configuration, so they are the defaults. */
class FacebookConfig {
    /** Answered locally by RequestSender. */
    private static final String DEFAULT_BID_URL = "https://bidding.facebook.example/bid";

    FacebookConfig(String configuration) {
    }

    String getBidUrl() {
        return DEFAULT_BID_URL;
    }
}
