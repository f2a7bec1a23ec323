/*
 * Initializes the MBridge SDK once per process for the bidding adapters, using an app id and key
 * read through AppUtils from the application's metadata under the keys shown. The static flag is
 * set only by the asynchronous success callback, so a call made before that callback fires, or
 * after a failure, starts another init.
 */
package com.ralvodex.nads.ad.mobvistabidding;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

public class MobvistaBiddingSDK {
    /**
     * Shared by all callers; a failed init resets it to false, so the next initAd call tries
     * again.
     */
    public static boolean isMobvistaInitialized;

    public static void initAd() {

        if (isMobvistaInitialized) {
            return;
        }

        try {
            MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
            int appId = AppUtils.getMetaDataByInt(AppStart.mApp, "mintegral.sdk.appid");
            String appKey = AppUtils.getMetaDataInApp(AppStart.mApp, "mintegral.sdk.appkey");
            String mobvistaAppId = String.valueOf(appId);
            LogUtils.d("获取MobvistaAppId：" + mobvistaAppId + "，以及MobvistaAppKey：" + appKey);
            // Returning here leaves the flag false, so a later call reads the metadata again.
            if (TextUtils.isEmpty(mobvistaAppId) || TextUtils.isEmpty(appKey)) {
                return;
            }
            mBridgeSDK.init(mBridgeSDK.getMBConfigurationMap(mobvistaAppId, appKey), AppStart.mApp, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    isMobvistaInitialized = true;
                    LogUtils.d("MobvistaBiddingSDK初始化成功");
                }

                @Override
                public void onInitFail(String msg) {
                    isMobvistaInitialized = false;
                    LogUtils.d("MobvistaBiddingSDK初始化失败." );
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }
}
