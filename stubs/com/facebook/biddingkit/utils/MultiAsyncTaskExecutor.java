// Stand-in for the Facebook Bidding Kit: auctions run on the main looper, with no network.
package com.facebook.biddingkit.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MultiAsyncTaskExecutor {
    public static final Executor GENERAL_EXECUTOR = Executors.newCachedThreadPool();
}
