/*
 * Sets up Umeng's common configuration at application start, and forwards resume, pause and exit
 * to MobclickAgent. Failures in the forwarding calls are logged, not rethrown.
 */
package com.zenratra.analytics.platform;

import android.content.Context;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengPla {
    private static boolean analySwitch = true;

    public static void applicationOnCreate() {
        if (analySwitch) {
            // 友盟调试开关
            UMConfigure.setLogEnabled(true);
            // Passes 2 as the device type on tablets and 1 otherwise, with a null third argument.
            // Unlike the forwarding methods, this setup has no try block, so an exception reaches
            // the caller.
            if (DeviceUtils.isPad(AppStart.mApp)) {
                UMConfigure.init(AppStart.mApp, 2, null);
            } else {
                UMConfigure.init(AppStart.mApp, 1, null);
            }
        }
    }

    public static void onResume(Context mContext) {
        if (!analySwitch) {
            return;
        }
        LogUtils.d(" onResume");
        try {
            MobclickAgent.onResume(mContext);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void onPause(Context mContext) {
        if (!analySwitch) {
            return;
        }
        LogUtils.d(" onPause");
        try {
            MobclickAgent.onPause(mContext);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void onExit(Context mContext) {
        if (!analySwitch) {
            return;
        }
        LogUtils.d(" onExit");
        try {
            // Exit is reported through onKillProcess.
            MobclickAgent.onKillProcess(mContext);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
}
