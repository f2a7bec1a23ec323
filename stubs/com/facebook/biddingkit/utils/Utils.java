// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.utils;

import android.content.Context;

public class Utils {
    /** There is no advertising-id service here, so tracking is never limited. */
    public static boolean getLimitAdTrackingEnabled(Context context) {
        return false;
    }
}
