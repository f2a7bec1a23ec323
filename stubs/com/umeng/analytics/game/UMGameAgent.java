/*
 * Appends each call's name to calls, which nothing here clears.
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Umeng's game analytics: sends nothing, keeps what it is sent for tests to read. */
public class UMGameAgent {

    /** "init", "onResume", "onPause" and "onKillProcess", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void init(Context context) {
        calls.add("init");
    }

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
