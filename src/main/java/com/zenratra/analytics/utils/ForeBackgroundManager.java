/*
 * Follows the app's activities through Application lifecycle callbacks registered by firstInit,
 * counting started activities to tell foreground from background. When the count rises to one
 * after launch, foreground observers are notified; when it falls to zero, background observers are
 * notified. The same callbacks drive AppInstallHelper: creation sets up the cache and install
 * time, resume records toForeground and may reset the session, and pause stores the usage, active
 * and pause times. toForeground is package-visible and is read directly by AppInstallHelper.
 */
package com.zenratra.analytics.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenratra.core.plugin.AppStart;

import java.util.ArrayList;

public class ForeBackgroundManager {
    /**
     * Count of activities that have started but not yet stopped.
     */
    private int aliveNum = 0;
    /**
     * 0 means background, 1 means exactly one started activity, and 2 means more than one.
     */
    private int aliveState = 0;
    /**
     * Stays true until the first activity starts, so the launch itself is not reported as a return
     * to the foreground.
     */
    private boolean isLaucher = true;

    /**
     * Millisecond time of the most recent resume; it starts at the moment the instance is created.
     */
    long toForeground = System.currentTimeMillis();

    static class HelperSingleton {
        static ForeBackgroundManager singleton = new ForeBackgroundManager();
    }

    private ForeBackgroundManager(){

    }

    public static ForeBackgroundManager getInstance() {
        return HelperSingleton.singleton;
    }

    public void firstInit() {
        AppStart.mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                // init creates the cache only once, so repeating it on each creation is harmless.
                // It must come before setAppInstallTimeAt, which reads the cache.
                CacheManager.init(activity.getApplicationContext());
                AppInstallHelper.setAppInstallTimeAt();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                aliveNum++;
                if (aliveNum== 1) {
                    aliveState = 1;
                    //从后台回到前台
                    if (!isLaucher){
                        dispatchToForegroundEvent();
                    }
                    isLaucher = false;
                }else {
                    aliveState = 2;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set before the session check, so the usage and active time measured at the next
                // pause start from this resume.
                toForeground = System.currentTimeMillis();
                if (AppInstallHelper.checkSession()){
                    AppInstallHelper.clearActiveTime();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppInstallHelper.setLifeTime();
                //更新活跃时间
                AppInstallHelper.setActiveTime();
                //记录暂停时间
                AppInstallHelper.setAppPauseTime();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                aliveNum--;
                // Zero means the last started activity has stopped, so the app is now in the
                // background.
                if (aliveNum==0){
                    aliveState = 0;
                    dispatchToBackgroundEvent();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Also true before any activity has started, since aliveState starts at 0.
     */
    public boolean isBackground() {
        return aliveState == 0;
    }

    private final ArrayList<ToBackgroundObserver> mBackgroundObservers = new ArrayList<>();
    private final ArrayList<ToForegroundObserver> mForegroundObservers = new ArrayList<>();

    public interface ToBackgroundObserver {

        void foreToBackground();
    }

    public interface ToForegroundObserver {

        void backToForeground();
    }

    /**
     * Registration and removal lock the list, but the dispatch methods iterate it on the lifecycle
     * callback thread.
     */
    public void registerBackgroundObserver(ToBackgroundObserver observer) {

        synchronized (mBackgroundObservers) {
            mBackgroundObservers.add(observer);
        }
    }

    public void unregisterBackgroundObserver(ToBackgroundObserver observer) {

        synchronized (mBackgroundObservers) {
            mBackgroundObservers.remove(observer);
        }
    }

    private void dispatchToBackgroundEvent() {
        for (ToBackgroundObserver mgr : mBackgroundObservers) {
            mgr.foreToBackground();
        }
    }

    public void registerForegroundObserver(ToForegroundObserver observer) {

        synchronized (mForegroundObservers) {
            mForegroundObservers.add(observer);
        }
    }

    public void unregisterForegroundObserver(ToForegroundObserver observer) {

        synchronized (mForegroundObservers) {
            mForegroundObservers.remove(observer);
        }
    }

    private void dispatchToForegroundEvent() {
        for (ToForegroundObserver mgr : mForegroundObservers) {
            mgr.backToForeground();
        }
    }
}
