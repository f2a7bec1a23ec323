// Stand-in for the HyBid SDK: only what the project calls; no network.
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {
    public static void setCoppaEnabled(boolean enabled) {
    }

    public static void setAge(String value) {
    }

    /**
     * Empty here; HyBid starts its SDK with this app token.
     */
    public static void initialize(String token, Application application) {
    }
}
