// Stand-in for the Unity Ads SDK: its version, read by reflection (NGAdsAgent).
package com.unity3d.ads;

public class BuildConfig {
    /** The version the project is built against. */
    public static final String VERSION_NAME = "4.5.0";
}
