// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.gen;

public enum AppLovinAdFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
