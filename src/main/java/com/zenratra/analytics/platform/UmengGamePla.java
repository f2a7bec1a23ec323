/*
 * Forwards create, resume, pause and exit to the Umeng game agent. Each call sits behind a switch
 * and a try block that logs any exception instead of passing it on.
 */
package com.zenratra.analytics.platform;

import android.content.Context;

import com.zenratra.utils.LogUtils;
import com.umeng.analytics.game.UMGameAgent;

public class UmengGamePla {
    private static boolean analySwitch = true;

    public static void onCreate(Context mContext) {
        if (!analySwitch) {
            return;
        }
        LogUtils.d("onCreate");
        try {
            // The context is whatever PlatformManager.onCreate received.
            UMGameAgent.init(mContext);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void onResume(Context mContext) {
        if (!analySwitch) {
            return;
        }
        LogUtils.d("onResume");
        try {
            UMGameAgent.onResume(mContext);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void onPause(Context mContext) {
        if (!analySwitch) {
            return;
        }
        LogUtils.d("onPause");
        try {
            UMGameAgent.onPause(mContext);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void onExit(Context mContext) {
        if (!analySwitch) {
            return;
        }
        LogUtils.d("onExit");
        try {
            // Exit is reported through onKillProcess.
            UMGameAgent.onKillProcess(mContext);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
}
