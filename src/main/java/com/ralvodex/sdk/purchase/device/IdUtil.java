/*
 * Reads the Adjust and AppsFlyer ids through reflection, returning an empty string whenever the
 * SDK, its method or the id is missing.
 */
package com.ralvodex.sdk.purchase.device;

import android.content.Context;

import com.zenratra.utils.LogUtils;

/**
 * Attribution ids, read by reflection so that they work whether or not the app links the
 * attribution SDKs; "" when unknown.
 */
public class IdUtil {

    public static String getAdjustId() {
        try {
            // getAdid is static, so it is invoked with a null receiver; when Adjust is absent, the
            // resulting ClassNotFoundException is caught below.
            Object id = Class.forName("com.adjust.sdk.Adjust").getMethod("getAdid").invoke(null);
            return id == null ? "" : id.toString();
        } catch (Exception e) {
            LogUtils.d("no adjust id: " + e);
            return "";
        }
    }

    public static String getAppsflyerId(Context context) {
        try {
            Class<?> lib = Class.forName("com.appsflyer.AppsFlyerLib");
            Object instance = lib.getMethod("getInstance").invoke(null);
            // getInstance is static and getAppsFlyerUID is an instance method, hence the two
            // reflective steps.
            Object id = lib.getMethod("getAppsFlyerUID", Context.class).invoke(instance, context);
            return id == null ? "" : id.toString();
        } catch (Exception e) {
            LogUtils.d("no appsflyer id: " + e);
            return "";
        }
    }
}
