package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK: sends nothing, keeps what it is sent for tests to read. With no
 * attribution server it reports no conversion data.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** "init <devKey>", "start" and "logEvent <name>", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        calls.add("init " + devKey);
        return this;
    }

    public void start(Context context) {
        calls.add("start");
    }

    /**
     * The event values are dropped; only the name is kept in calls.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        calls.add("logEvent " + eventName);
    }
}
