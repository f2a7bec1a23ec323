/*
 * Appends each call's name to calls, which nothing here clears.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Umeng analytics: sends nothing, keeps what it is sent for tests to read. */
public class MobclickAgent {

    /** "onResume", "onPause" and "onKillProcess", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }

    public static void onKillProcess(Context context) {
        calls.add("onKillProcess");
    }
}
