// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    private static String publisherId;
    private static Integer age;

    public static void init(Application application, Config config, String id) {
        publisherId = id;
    }

    public static void setAge(Integer value) {
        age = value;
    }

    /** The version the project is built against. */
    public static String getVersion() {
        return "21.8.4";
    }
}
