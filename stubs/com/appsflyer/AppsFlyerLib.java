package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK: sends nothing, keeps what it is sent for tests to read. start()
 * answers the listener on the main looper with an organic install (the stand-in knows no
 * campaigns), first launch on the first start.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** "init <devKey>", "start" and "logEvent <name>", in order. */
    public static final List<String> calls = new ArrayList<>();

    private AppsFlyerConversionListener listener;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        listener = conversionListener;
        calls.add("init " + devKey);
        return this;
    }

    public void start(Context context) {
        calls.add("start");
        final AppsFlyerConversionListener target = listener;
        if (target == null) {
            return;
        }
        final Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", !started);
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> target.onConversionDataSuccess(data));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        calls.add("logEvent " + eventName);
    }
}
