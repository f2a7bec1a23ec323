package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Umeng's common SDK: sends nothing, keeps what it is sent for tests to read. */
public class UMConfigure {

    /** "init <deviceType>", in order. */
    public static final List<String> calls = new ArrayList<>();

    /** The stand-in logs nothing. */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        calls.add("init " + deviceType);
    }
}
