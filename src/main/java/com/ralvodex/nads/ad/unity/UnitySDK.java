/*
 * Starts Unity Ads initialization with the game id from AdConfigService and keeps the shared
 * isUnityInitialized flag that the Unity adapters check before loading. Once the flag is set, a
 * repeated call returns early, and an empty game id skips initialization.
 */
package com.ralvodex.nads.ad.unity;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.ralvodex.nads.service.AdConfigService;

/**
 * UnitySdk SDK
 */
public class UnitySDK {

    public static boolean isUnityInitialized=false;

    /**
     * UnityAds初始化
     */
    public static void initAd(){
        if(isUnityInitialized){
            LogUtils.d("本SDK已经初始化过，不再重复初始化.");
            return;
        }

        String unityGameId = AdConfigService.getInstance().unityGameId;
        // An empty or null id returns before the flag is set, so each later load call repeats this
        // check.
        if(TextUtils.isEmpty(unityGameId)){
            LogUtils.d("初始化失败，unityGameId为空。");
            return;
        }
        LogUtils.d(" unityGameId is: "+unityGameId);

        UnityAds.initialize(AppStart.mApp.getApplicationContext(), unityGameId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                isUnityInitialized=true;
                LogUtils.d(" 初始化成功。");
            }
            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // A failure clears the flag, so the next initAd call from an adapter tries again.
                isUnityInitialized = false;
                LogUtils.d(" 初始化失败。");
            }
        });
        isUnityInitialized = true;
    }
}
