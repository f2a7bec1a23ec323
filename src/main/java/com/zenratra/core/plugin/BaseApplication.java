/*
 * Records the Application for AppStart, initialises AppStart, then loads local constants through
 * AppManager.
 */
package com.zenratra.core.plugin;

import android.app.Application;

/**
 * 核心功能初始化：缓存、资源目录和本地常量
 */
public class BaseApplication {

    public static void init(Application application) {
        AppStart.mApp = application;
        AppStart.getInstance().initialize();
        AppManager.getInstance().initLocalAppData();
    }
}
