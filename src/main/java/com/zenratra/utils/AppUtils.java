/*
 * Reads the app's manifest meta-data and package info through PackageManager, turning every
 * failure into a default instead of an exception. getMetaDataInApp is the base: the boolean and
 * int readers parse its String, so a value's stored type matters only through String.valueOf.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Application meta-data, version and installed-package helpers.
 */
public class AppUtils {

    /** Meta-data value as a String (numbers and booleans via String.valueOf), null when absent. */
    public static String getMetaDataInApp(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Covers both an app with no meta-data block and a missing key.
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (Exception e) {
            // Any lookup failure is logged and reads as absent.
            LogUtils.e("getMetaDataInApp " + key + " error: " + e.getMessage());
            return null;
        }
    }

    /** Debug switch from meta-data; false when absent. */
    public static boolean getMetaDataInDeubg(Context context, String key) {
        return getMetaDataBoolean(context, key);
    }

    /** true only for a meta-data value of true / "true". */
    public static boolean getMetaDataBoolean(Context context, String key) {
        // parseBoolean ignores case and maps null to false.
        return Boolean.parseBoolean(getMetaDataInApp(context, key));
    }

    /** Integer meta-data; 0 when absent or not a number. */
    public static int getMetaDataByInt(Context context, String key) {
        String value = getMetaDataInApp(context, key);
        if (value == null) {
            return 0;
        }
        try {
            // Integer meta-data such as 5 arrives as "5" and parses; a float such as 5.0 arrives
            // as "5.0" and gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LogUtils.e("getMetaDataByInt " + key + " is not an int: " + value);
            return 0;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Is the package installed (and visible to this app)? */
    public static boolean isInstallPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only the lookup's success matters: NameNotFoundException is the "not installed"
            // answer, including for packages this app cannot see.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
