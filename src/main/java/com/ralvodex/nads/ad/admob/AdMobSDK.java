/*
 * Initializes the Mobile Ads SDK and records completion in a shared static flag that the AdMob
 * adapters check before loading. The child-directed request tag is applied first, and the
 * initialize call itself runs on a pooled background thread.
 */
package com.ralvodex.nads.ad.admob;

import android.app.Activity;

import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ralvodex.nads.GlobalThreadPools;

public class AdMobSDK {
    /**
     * Set to true only from the initialization callback, so it stays false while initialization is
     * still running.
     */
    public static boolean isAdmobSDKInit = false;
    private static  RequestConfiguration requestConfiguration;

    public static void initAd(Activity activity) {
        try {
            if (isAdmobSDKInit) {
                LogUtils.d( " admob 广告SDK已经初始化成功，不再重复初始化.");
                return;
            }
            // When Constant.agreeChildren is 13 or less, for example 10, every later request is
            // tagged for child-directed treatment.
            if (Constant.agreeChildren <= 13) {
                requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
            // The catch below only covers errors thrown while scheduling; an exception inside run
            // happens later on the pool thread and does not reach it.
            GlobalThreadPools.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            isAdmobSDKInit = true;
                            LogUtils.d( " admob 广告SDK初始化成功.");
                        }
                    });
                }
            });
        } catch (Exception e) {
            isAdmobSDKInit = false;
            LogUtils.e( "is Exception:" + e.getMessage());
        }
    }
}
