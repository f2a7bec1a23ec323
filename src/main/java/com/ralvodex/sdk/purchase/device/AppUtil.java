/*
 * Reads the app's version name for purchase requests by delegating to AppUtils.
 */
package com.ralvodex.sdk.purchase.device;

import android.content.Context;

import com.zenratra.utils.AppUtils;

/**
 * App facts for the purchase requests.
 */
public class AppUtil {

    /** The app's versionName, "" when unknown. */
    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
