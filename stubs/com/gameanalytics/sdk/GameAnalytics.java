package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the GameAnalytics SDK: sends nothing, keeps what it is sent for tests to read. */
public class GameAnalytics {

    /** "configureBuild <build>" and "initialize <key> <secret>", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void configureBuild(String build) {
        calls.add("configureBuild " + build);
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        calls.add("initialize " + gameKey + " " + secretKey);
    }
}
