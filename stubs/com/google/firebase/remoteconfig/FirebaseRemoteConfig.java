package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config. fetch() takes the values published on the server side
 * (PUBLISHED, which a test fills as the console would); activation makes the fetched values the
 * ones the getters see. A key with no active value gives its default, then the type's empty value.
 */
public class FirebaseRemoteConfig {

    /** The server side's values. */
    public static final Map<String, String> PUBLISHED = new HashMap<>();

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private long lastFetch;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored here; real Remote Config applies them, such as the minimum
        // fetch interval.
        return new Task<>(null, null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Task<>(null, null);
    }

    /** Values fetched less than minimumFetchIntervalSeconds ago are kept. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalSeconds) {
        long now = System.currentTimeMillis();
        if (now - lastFetch >= minimumFetchIntervalSeconds * 1000) {
            synchronized (PUBLISHED) {
                fetched = new HashMap<>(PUBLISHED);
            }
            lastFetch = now;
        }
        return new Task<>(null, null);
    }

    /** Activates the last fetched values; the result tells whether they differ from the active. */
    public synchronized Task<Boolean> activate() {
        boolean changed = !fetched.equals(active);
        active = fetched;
        return new Task<>(changed, null);
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // Only "true" in any case and "1" read as true here; real Remote Config also takes values
        // such as "yes" and "on".
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
