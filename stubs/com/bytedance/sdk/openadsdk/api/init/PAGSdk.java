// Stand-in for the Pangle SDK: only what the project calls; no network.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import standin.StandIn;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    /** Always succeeds, on the main looper. */
    public static void init(Context context, PAGConfig pagConfig, PAGInitCallback callback) {
        // The config is not read, so even a missing app id succeeds.
        StandIn.post(callback::success);
    }

    /** The version the project is built against. */
    public static String getSDKVersion() {
        return "4.7.0.7";
    }
}
