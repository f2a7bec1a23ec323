// Stand-in for the Fyber SDK: only what the project calls; no network.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

import standin.StandIn;

public class InneractiveAdManager {
    private static String userId;

    /** Always initialises, answering SUCCESSFULLY on the main looper. */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        StandIn.post(() -> listener.onFyberMarketplaceInitialized(
                OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }

    /** Declared here (the project looks it up by reflection on this class). */
    public static void setUserId(String id) {
        userId = id;
    }
}
