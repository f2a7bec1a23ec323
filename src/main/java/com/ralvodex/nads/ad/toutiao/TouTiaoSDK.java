/*
 * Initializes the Pangle SDK once per process and keeps the shared isInitTT flag that the toutiao
 * ad adapters check before loading. initAd reads the app id from manifest metadata and builds a
 * PAGConfig from the child and consent settings in Constant. It then starts asynchronous
 * initialization, whose callback sets or clears the flag. getAdId extracts the part of an
 * underscore-separated ad id that follows the first underscore.
 */
package com.ralvodex.nads.ad.toutiao;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

public class TouTiaoSDK {

    public static boolean isInitTT = false;				//是否初始化TT
    /**
     * initAd only ever changes openGdpr to 0 and isChild to 1, and neither is reset, so once
     * changed they keep that value for the process.
     */
    private static int openGdpr = 1;
    private static int isChild = 0;

    /**
     * 初始化Toutiao SDK
     * @param activity
     */
    public static void initAd(Activity activity){
        try {
            if(isInitTT){
                LogUtils.d("本SDK已经初始化过，不再重复初始化.");
                return;
            }

            if(Constant.agreeChildren <16){
                isChild=1;
            }
            if(Constant.agreePolicy && Constant.confirm_gdpr){
                openGdpr = 0;
            }
            //获取app id
            int toutiao_id = AppUtils.getMetaDataByInt(activity, "bytedance_appid");
            // A metadata value of 0 or -1 is treated as a missing app id, so initialization is
            // skipped and isInitTT stays false.
            if(toutiao_id==0||toutiao_id==-1){
                LogUtils.d(" 初始化失败，toutiaoAppid为空.");
                return ;
            }
            String appId = String.valueOf(toutiao_id);
            PAGConfig pAGinitConfig = new PAGConfig.Builder()
                    .appId(appId)
                    .setChildDirected(isChild)	//是否是儿童(0否，1是)
                    .setGDPRConsent(openGdpr)   //欧盟数据采集(0不同意，1同意)
                    .build();
            PAGSdk.init(AppStart.mApp, pAGinitConfig, new PAGSdk.PAGInitCallback() {
                @Override
                public void success() {
                    isInitTT = true;
                    LogUtils.d("pangle init success");
                }

                @Override
                public void fail(int code, String msg) {
                    isInitTT = false;
                    LogUtils.d("pangle init fail:" + code + ",msg:" + msg);
                }
            });

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 获取广告ID
     * @param adId
     * @return
     */
    protected static String getAdId(String adId) {
        if(TextUtils.isEmpty(adId)) return null;
        // For example "tt_12345" gives "12345" and "a_b_c" gives "b"; an id without an underscore
        // gives null.
        String[] arr = adId.split("_");
        if(arr.length>=2){
            return arr[1];
        }
        return null;
    }
}
