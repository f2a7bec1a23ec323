package com.zenratra.utils;

import android.util.Log;

/**
 * SDK logging. d() prints only in debug mode, e() always prints.
 */
public class LogUtils {

    private static final String TAG = "zenratra";

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebuggable() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
