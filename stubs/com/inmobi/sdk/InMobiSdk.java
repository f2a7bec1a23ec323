// Stand-in for the InMobi SDK: only what the project calls; no network.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.StandIn;

public class InMobiSdk {
    public enum LogLevel { DEBUG }

    /** Always succeeds: the listener gets a null error on the main looper. */
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        StandIn.post(() -> listener.onInitializationComplete(null));
    }

    /**
     * Ignored here; the real SDK sets its log verbosity.
     */
    public static void setLogLevel(LogLevel level) {
    }

    /** The version the project is built against. */
    public static String getVersion() {
        return "10.1.1";
    }
}
