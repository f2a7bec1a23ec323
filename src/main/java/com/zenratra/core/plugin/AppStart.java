/*
 * Sets up the SDK at startup: logging from manifest metadata, the shared cache, a launch counter,
 * the app key and config domain, crash collection, and a resource cache directory. The static mApp
 * must be assigned before initialize runs, and the cache and domain it sets are read later by
 * AppManager.
 */
package com.zenratra.core.plugin;

import android.app.Application;

import com.zenratra.utils.AppUtils;
import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.CrashUtils;
import com.zenratra.utils.FileUtils;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;

import java.io.File;

/**
 * 实现一些sdk的启动操作，包括：缓存、日志、crash日志收集、资源目录等
 */
public final class AppStart {

    private static AppStart instance = null;

    private AppStart() {
    }
    public static AppStart getInstance() {
        if (instance == null) {
            instance = new AppStart();
        }
        return instance;
    }

    //application应用程序
    public static Application mApp = null;
    // app常用基本缓存信息
    public static CacheUtils cache = null;

    /**
     * Creates the cache before any later step reads or writes it.
     */
    public void initialize() {
        boolean isDebug = AppUtils.getMetaDataInDeubg(mApp, "APP_DEBUG");
        LogUtils.setDebug(isDebug);
        LogUtils.d("setDebug => " + isDebug);

        cache = CacheUtils.get(mApp);

        // record the run times
        int times = cache.getInt("first_run_app");
        // A stored -1 is reset to 0; any other value is incremented. From 0, three more launches
        // give 3.
        if (times == -1) {
            cache.putInt("first_run_app", 0);
        } else {
            times++;
            cache.putInt("first_run_app", times);
        }

        // 保存app启动时间戳
        Constant.appStartTime = System.currentTimeMillis();
        Constant.appkey = AppUtils.getMetaDataInApp(mApp, "APP_KEY");
        LogUtils.d("APP_KEY: " + Constant.appkey);
        // AppManager builds its config URLs from this domain.
        Constant.currentDomain = "config.example";

        setCrashHandler();
        initResourceDir();
    }

    /**
     * 错误日志收集
     */
    private void setCrashHandler() {
        CrashUtils crashUtils = CrashUtils.getInstance();
        crashUtils.init(mApp);
    }

    /** 初始化资源缓存目录 */
    private void initResourceDir() {
        // The directory is "<cacheDir>/<special path>/", ending in a separator so that file names
        // can be appended directly; ImgLoader is pointed at the same path.
        Constant.publicResourceDir = mApp.getCacheDir().getPath() + File.separator + FileUtils.getSpecialPath() + File.separator;
        FileUtils.makeDirs(Constant.publicResourceDir);

        ImgLoader.getInstance().setCacheDir(Constant.publicResourceDir);
    }
}
