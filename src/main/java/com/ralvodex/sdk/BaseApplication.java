/*
 * Static setup and shutdown helpers. init runs core initialisation, then registers lifecycle
 * callbacks that keep every created activity in a shared list until it is destroyed, then starts
 * Firebase and DataAgent. exitApp finishes each tracked activity and then ends the process, so it
 * only finishes activities created after init.
 */
package com.ralvodex.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenratra.analytics.DataAgent;
import com.zenratra.analytics.firebase.FirebaseSdkAgent;
import com.zenratra.core.plugin.AppStart;

import java.util.LinkedList;

public class BaseApplication {

    /**
     * Filled and emptied only by the lifecycle callbacks registered in init.
     */
    public static final LinkedList<Activity> ACTIVITY_LINKED_LIST = new LinkedList<>();

    public static void exitApp() {
        try {
            for (Activity activity : ACTIVITY_LINKED_LIST) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the process exits even if finishing an activity throws.
            System.exit(0);
        }
    }

    /**
     * 初始化FineBoost
     *
     * @param application Application
     */
    public static void init(final Application application) {
        com.zenratra.core.plugin.BaseApplication.init(application);//初始化核心功能
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITY_LINKED_LIST.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITY_LINKED_LIST.remove(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume and pause both point AppStart.mApp at the application passed to init.
                AppStart.mApp = application;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppStart.mApp = application;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

        });
        FirebaseSdkAgent.init();//启动firebase sdk功能
        DataAgent.initInApplication();// 启动统计功能
    }

}
