// Stand-in for the ironSource SDK: only what the project calls; no network.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    /** The version the project is built against. */
    public static String getSDKVersion() {
        return "7.2.5";
    }
}
