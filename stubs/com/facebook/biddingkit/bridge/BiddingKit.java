// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.bridge;

import android.content.Context;

import com.facebook.biddingkit.logging.BkLog;

public class BiddingKit {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setDebugBuild(boolean debugBuild) {
        BkLog.d("BiddingKit", "Debug build: " + debugBuild);
    }

    /** Null before init. */
    public static Context getAppContext() {
        return appContext;
    }

    /** The kit's remote configuration: the stand-in fetches none. */
    public static String getConfiguration() {
        return null;
    }
}
