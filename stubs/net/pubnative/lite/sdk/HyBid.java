// Stand-in for the HyBid SDK: only what the project calls; no network.
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {
    private static boolean coppaEnabled;
    private static String age;
    private static String appToken;

    public static void setCoppaEnabled(boolean enabled) {
        coppaEnabled = enabled;
    }

    public static void setAge(String value) {
        age = value;
    }

    public static void initialize(String token, Application application) {
        appToken = token;
    }
}
