// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

/** Its version is read by reflection. */
public final class BuildConfig {
    public static final String VERSION_NAME = "6.12.0";
}
