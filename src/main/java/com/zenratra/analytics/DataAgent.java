/*
 * Forwards analytics setup and activity lifecycle calls to PlatformManager. It also starts the
 * local install and use time tracking through CacheManager, AppInstallHelper and
 * ForeBackgroundManager. Several calls only work in a set order, as noted on them.
 * open2SaveActiveTime needs the application object to exist. The static fields are read by those
 * helpers rather than passed to them.
 */
package com.zenratra.analytics;

import android.app.Activity;
import android.content.Context;

import com.zenratra.analytics.platform.PlatformManager;
import com.zenratra.analytics.utils.AppInstallHelper;
import com.zenratra.analytics.utils.CacheManager;
import com.zenratra.analytics.utils.ForeBackgroundManager;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;

/**
 * Analytics entry: starts the platform SDKs through PlatformManager, hands them the activity
 * lifecycle, and keeps the local install and use time once open2SaveActiveTime(true) is called.
 */
public class DataAgent {

    /** Adjust URL strategy. AdjustPla reads it once, in initInApplication. */
    public static String adjustUrlStrategy;

    /** A pause longer than this many seconds starts a new session (AppInstallHelper.checkSession). */
    public static long sessionLimit = 30;

    /**
     * Set only after the application check passes, so a call made before AppStart.mApp exists can
     * be repeated later.
     */
    private static boolean activeTimeOpened;

    /** Runs in Application.onCreate, after core init. */
    public static void initInApplication() {
        PlatformManager.initSDK();
    }

    /** Lets the saved install and use times be read. The context may be null. */
    public static void initData(Context context) {
        if (context != null) {
            // A null context is skipped silently, leaving CacheManager as it was.
            CacheManager.init(context);
        }
    }

    public static void onCreate(Activity activity) {
        PlatformManager.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        PlatformManager.onResume(activity);
    }

    public static void onPause(Activity activity) {
        PlatformManager.onPause(activity);
    }

    public static void onExit(Context context) {
        PlatformManager.onExit(context);
    }

    /** Takes effect only between initInApplication and the first onCreate. */
    public static void initGaAnalySwitch(Context context, boolean on) {
        // The context argument is ignored; only the flag is passed on.
        PlatformManager.initGaAnalySwitch(on);
    }

    /**
     * Starts the local time tracking, once: firstInit adds another set of callbacks on each call.
     * The install time is saved now, because firstInit only sees activities created later.
     */
    public static void open2SaveActiveTime(boolean open) {
        // Passing false does nothing; once tracking has started, this method never stops it.
        if (!open || activeTimeOpened) {
            return;
        }
        if (AppStart.mApp == null) {
            LogUtils.e("open2SaveActiveTime: the app is not initialised");
            return;
        }
        activeTimeOpened = true;
        // CacheManager is initialised here as well, so tracking does not depend on an earlier
        // initData call.
        CacheManager.init(AppStart.mApp);
        AppInstallHelper.setAppInstallTimeAt();
        // firstInit runs last, after the flag is set, so a second call cannot register the
        // callbacks again.
        ForeBackgroundManager.getInstance().firstInit();
    }

    /** Seconds since install, 0 when unknown. */
    public static long getAppInstallTime() {
        return AppInstallHelper.getAppInstallTime();
    }

    /** Seconds of use. */
    public static long getAppUseTime() {
        return AppInstallHelper.getAppUseTime();
    }

    /** Must come before initInApplication to reach Adjust. */
    public static void setAdjustUrlStrategy(String strategy) {
        adjustUrlStrategy = strategy;
    }
}
