package com.adjust.sdk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK: sends nothing, keeps what it is sent (config and calls) for tests
 * to read.
 */
public class Adjust {

    /** The config given to onCreate, null before. */
    public static AdjustConfig config;
    /** "onResume", "onPause" and "trackEvent <token>", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** Null until started; then an id made from the app token and the package. */
    public static String getAdid() {
        if (config == null) {
            return null;
        }
        String seed = config.appToken + config.context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** Events sent before onCreate are dropped. */
    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            calls.add("trackEvent " + event.token);
        }
    }

    /** The stand-in has no attribution server, so no attribution is known. */
    public static AdjustAttribution getAttribution() {
        return null;
    }

    /**
     * Recorded even before onCreate, while Adjust itself ignores onResume and onPause until it is
     * started.
     */
    public static void onResume() {
        calls.add("onResume");
    }

    public static void onPause() {
        calls.add("onPause");
    }
}
