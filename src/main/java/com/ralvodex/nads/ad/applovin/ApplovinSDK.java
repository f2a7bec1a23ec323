/*
 * Runs the one-time AppLovin SDK setup that all the adapters share through a static flag. The
 * age-restriction and user-consent privacy settings are applied from Constant values first. The
 * SDK is then started only when the manifest meta-data key "applovin.sdk.key" is non-empty. The
 * flag is set only after a successful start, so a missing key or an exception leaves it false and
 * the next adapter call tries again.
 */
package com.ralvodex.nads.ad.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

public class ApplovinSDK {

    public static boolean ApplovinSDKInitialized = false;

    public static void initAd() {
        try {
            // Once the flag is set, later calls only log and return.
            if(ApplovinSDKInitialized) {
                LogUtils.d("applovin SDK已经初始化成功，不在重复初始化化.");
                return;
            }
            String appLovinSdkKey = AppUtils.getMetaDataInApp(AppStart.mApp, "applovin.sdk.key");
            // Values below 16 mark the user as age-restricted, so 15 gives true and 16 gives
            // false.
            if (Constant.agreeChildren<16) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, AppStart.mApp.getApplicationContext());
            }else{
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, AppStart.mApp.getApplicationContext());
            }
            // Consent is set only when both flags hold; otherwise no consent call is made at all.
            if(Constant.agreePolicy && Constant.confirm_gdpr){
                AppLovinPrivacySettings.setHasUserConsent(true, AppStart.mApp.getApplicationContext());
            }

            if(!TextUtils.isEmpty(appLovinSdkKey)) {
                LogUtils.d("Applovin SDK_Key is set.");
                AppLovinSdk.initializeSdk(AppStart.mApp);
                // The flag is set only after initializeSdk returns, so if it throws, the flag
                // stays false.
                ApplovinSDKInitialized = true;
            } else {
                LogUtils.e("Applovin SDK_Key is null.");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
