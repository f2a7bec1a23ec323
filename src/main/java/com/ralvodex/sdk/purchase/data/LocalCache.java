/*
 * Stores string values in a private SharedPreferences file behind a lazily created, synchronized
 * singleton.
 */
package com.ralvodex.sdk.purchase.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent string values of the purchase module (the day's subscription answer).
 */
public class LocalCache {

    private static LocalCache instance;
    private final SharedPreferences prefs;

    private LocalCache(Context context) {
        // Keeping the application context means the singleton never holds on to an Activity passed
        // in.
        prefs = context.getApplicationContext().getSharedPreferences("giap_cache", Context.MODE_PRIVATE);
    }

    public static synchronized LocalCache getInstance(Context context) {
        if (instance == null) {
            instance = new LocalCache(context);
        }
        return instance;
    }

    /** "" when the key is absent. */
    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes to disk asynchronously, but a get right after it already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }
}
