// Stand-in for the Tapjoy SDK: no network; requests answer on the main looper.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;
import java.util.UUID;

import standin.StandIn;

public class Tapjoy {
    static Context context;
    static Activity activity;
    private static String userToken;

    /** Connects at once, on the main looper; fails without an SDK key. */
    public static void connect(Context ctx, String sdkKey, Hashtable<String, Object> connectFlags,
                               TJConnectListener listener) {
        // connectFlags is never read here; the SDK applies the flags when it connects.
        context = ctx;
        StandIn.post(() -> {
            if (sdkKey == null || sdkKey.isEmpty()) {
                listener.onConnectFailure();
            } else {
                userToken = UUID.randomUUID().toString();
                listener.onConnectSuccess();
            }
        });
    }

    /** Null until connected. */
    public static String getUserToken() {
        return userToken;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    /** The activity that content is shown on; without one, the connect context. */
    public static void setActivity(Activity hostActivity) {
        activity = hostActivity;
    }

    public static String getVersion() {
        return "12.11.0";
    }
}
