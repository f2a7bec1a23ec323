// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    /**
     * Does nothing here; Smaato's init starts the SDK.
     */
    public static void init(Application application, Config config, String id) {
    }

    public static void setAge(Integer value) {
    }

    /** The version the project is built against. */
    public static String getVersion() {
        return "21.8.4";
    }
}
