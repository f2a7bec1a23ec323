// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

/**
 * Both settings are ignored here, whereas the real SDK uses them to serve test ads to listed
 * devices and to flag mixed-audience requests.
 */
public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setMixedAudience(boolean isMixedAudience) {
    }
}
