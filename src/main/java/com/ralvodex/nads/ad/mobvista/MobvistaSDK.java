/*
 * Starts the MBridge SDK and records the outcome in a static flag that the banner, interstitial
 * and video adapters check before loading. initAd applies the privacy setting when both consent
 * flags are on. It then reads the app id and key from manifest metadata and passes them to the
 * SDK's init. Only the success callback sets the flag to true.
 */
package com.ralvodex.nads.ad.mobvista;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

public class MobvistaSDK {
    public static boolean isMobvistaInitialized;

    public static void initAd(){
        // Returns at once after a success has been recorded.
        if (isMobvistaInitialized) return;
        try {
            //初始化sdk
            MBridgeSDK mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
            // 用户同意隐私政策后，允许SDK获取设备信息等信息
            if (Constant.agreePolicy && Constant.confirm_gdpr){
                // This call is made only when both agreePolicy and confirm_gdpr are true.
                mbridgeSDK.setUserPrivateInfoType(AppStart.mApp, "authority_all_info", 1);
            }

            int id = AppUtils.getMetaDataByInt(AppStart.mApp, "mintegral.sdk.appid");
            String appKey = AppUtils.getMetaDataInApp(AppStart.mApp, "mintegral.sdk.appkey");
            String appId = String.valueOf(id);
            LogUtils.d(" Get MobvistaAppId:" + appId + ";MobvistaAppKey:" + (TextUtils.isEmpty(appKey) ? appKey : "***"));
            // Without an id or key, init is not attempted and the flag stays false.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
                return ;
            }
            mbridgeSDK.init(mbridgeSDK.getMBConfigurationMap(appId, appKey), AppStart.mApp, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    isMobvistaInitialized = true;
                    LogUtils.d("MobvistaSDK初始化成功");
                }

                @Override
                public void onInitFail(String s) {
                    isMobvistaInitialized = false;
                    LogUtils.d("MobvistaSDK初始化失败");
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }
}
