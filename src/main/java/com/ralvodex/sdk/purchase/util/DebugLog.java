/*
 * Logs for the purchase module through android.util.Log, gated by one static debug flag.
 */
package com.ralvodex.sdk.purchase.util;

import android.util.Log;

/**
 * The purchase module's log: info and log print only in debug mode, error always.
 */
public class DebugLog {

    /**
     * False until setDebug(true); info and log stay silent until then.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebugAble() {
        return debug;
    }

    public static void info(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
