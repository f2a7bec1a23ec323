// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.gen;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class biddingConstants {
    private static final Set<String> BIDDERS = new HashSet<>(Arrays.asList(
            "FACEBOOK_BIDDER", "APPLOVIN_BIDDER", "TAPJOY_BIDDER"));

    /** Whether a waterfall entry's name is a bidder's (its bid) rather than a plain entry's. */
    public static boolean isBidder(String entryName) {
        return BIDDERS.contains(entryName);
    }
}
