// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return StandIn.BIDDER_TOKEN;
    }
}
