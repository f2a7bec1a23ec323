// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.utils;

import java.util.UUID;

public class RandomString {
    public static String get() {
        return UUID.randomUUID().toString();
    }
}
