package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Umeng's common SDK: sends nothing, keeps what it is sent for tests to read. */
public class UMConfigure {

    /** "init <deviceType>", in order. */
    public static final List<String> calls = new ArrayList<>();
    public static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        calls.add("init " + deviceType);
    }
}
