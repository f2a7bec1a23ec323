/*
 * Wraps one private SharedPreferences file with typed getters that return a fixed default when a
 * key is missing or was written with another type. Writes go through apply, so later reads see
 * them at once and they reach disk asynchronously. Serializable objects are stored as Base64
 * strings in the same file, which is why getSerializable reads through getString.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * Persistent key-value store of the SDK, backed by SharedPreferences.
 * A value stored under another type reads as the default.
 */
public class CacheUtils {

    private static final String NAME = "zenratra_cache";

    private final SharedPreferences prefs;

    private CacheUtils(Context context) {
        // Uses the application context, so holding an instance does not keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** SharedPreferences keeps one store per process, so each instance sees the same values. */
    public static CacheUtils get(Context context) {
        return new CacheUtils(context);
    }

    /** null when absent. */
    public String getString(String key) {
        try {
            return prefs.getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** -1 when absent. */
    public int getInt(String key) {
        // A stored -1 also comes back as -1, so it cannot be told apart from absent; BaseAgent
        // relies on -1 meaning unknown for is_eu.
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** -1 when absent. */
    public long getLong(String key) {
        try {
            // Callers treat -1 as never stored: BaseAgent's interval checks then see a large
            // elapsed time and run.
            return prefs.getLong(key, -1);
        } catch (ClassCastException e) {
            return -1;
        }
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** false when absent. */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The stored object, or null when absent or unreadable. */
    public Object getSerializable(String key) {
        String data = getString(key);
        if (data == null) {
            return null;
        }
        try {
            // A stored value that is not valid Base64, or bytes that do not deserialise to a
            // loadable class, end in the catch below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e("getSerializable " + key + " error: " + e.getMessage());
            return null;
        }
    }

    /** Stored as Base64 of the Java serialisation. */
    public void putSerializable(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closed before toByteArray so that buffered object data is flushed into the bytes.
            out.close();
            put(key, Base64.getEncoder().encodeToString(bytes.toByteArray()));
        } catch (Exception e) {
            // On failure nothing is written and any older value stays.
            LogUtils.e("putSerializable " + key + " error: " + e.getMessage());
        }
    }
}
