/*
 * Initializes the Fyber SDK once per process with the application context from AppStart, then sets
 * the user id both directly and through a reflective call to the same static method. The
 * isInitialization flag is set only after all of these calls finish, so a call that throws before
 * the end leaves later calls free to run again. The initialization callback only logs and never
 * touches the flag.
 */
package com.ralvodex.nads.ad.fyber;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FyberSDK {

    /**
     * Guards initAd against a second run; nothing in this class resets it.
     */
    private static boolean isInitialization;

    public static void initAd() {
        if (isInitialization) {
            return;
        }
        InneractiveAdManager.initialize(AppStart.mApp.getApplicationContext(), "", new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus status) {
                if (status.equals(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY)
                        || status.equals(OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED_NO_KITS_DETECTED)
                        || status.equals(OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED)) {
                } else if (status.equals(OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID)) {
                }
                LogUtils.d(" init success!");
            }
        });

        InneractiveAdManager.setUserId("");


        Class<?> classType = null;
        try {
            classType = Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = classType.getDeclaredMethod("setUserId", String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            // setUserId is static, so invoke takes null as the receiver.
            method.invoke(null, "");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        isInitialization = true;
    }
}
