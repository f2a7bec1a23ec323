/*
 * Starts the Chartboost Helium SDK once and publishes the result through the static
 * isHeliumInitialized flag, which the Helium interstitial and rewarded adapters check before
 * loading. COPPA and GDPR flags are set from Constant before start is called, and the app id and
 * signature are read through AppUtils.getMetaDataInApp. getPlacement turns an adId into the
 * placement name the adapters pass to the SDK.
 */
package com.ralvodex.nads.ad.helium;

import android.text.TextUtils;

import com.chartboost.heliumsdk.HeliumSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

public class HeliumSDK {

    /**
     * Set only from the start callback on success; a failed or skipped start leaves it false, so a
     * later initAd call tries again.
     */
    public static boolean isHeliumInitialized;

    public static void initAd() {
        if (isHeliumInitialized) {
            LogUtils.d("已经初始化成功，不再重复初始化.");
            return;
        }
        if (Constant.agreeChildren <= 13) {//开启限制被COPPA应用的标识
            HeliumSdk.setSubjectToCoppa(true);
        }
        // GDPR applies only when both consent flags are true; any other combination sets it to
        // false explicitly.
        if (Constant.agreePolicy && Constant.confirm_gdpr) {
            HeliumSdk.setSubjectToGDPR(true);
        } else {
            HeliumSdk.setSubjectToGDPR(false);
        }
        String chartboostAppId = AppUtils.getMetaDataInApp(AppStart.mApp, "ChartboostAppId");
        String chartboostAppSignature = AppUtils.getMetaDataInApp(AppStart.mApp, "ChartboostAppSignature");
        if (chartboostAppId != null && chartboostAppSignature != null) {
            try {
                //设置Chartboost的AppId和AppSignature
                HeliumSdk.start(AppStart.mApp, chartboostAppId, chartboostAppSignature, new HeliumSdk.HeliumSdkListener() {
                    @Override
                    public void didInitialize(Error error) {
                        if (error != null) {
                            LogUtils.d("failed to initialize. error: " + error.getMessage());
                        } else {
                            isHeliumInitialized = true;
                            LogUtils.d("initialized success.");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e + " error: " + e.getMessage());
            }
        } else {
            LogUtils.d(" chartboostAppId or chartboostAppSignature is null.");
        }
    }

    /**
     * 取 adId 中第一个 "_" 之后的部分，例如 "123_456" 得到 "456"；adId 为空时返回空串
     */
    public static String getPlacement(String _adId) {
        String placement = "";
        if (TextUtils.isEmpty(_adId)) return placement;
        try {
            // Without an underscore indexOf returns -1, so the whole adId is kept, e.g. "789"
            // stays "789"; with several underscores only the first counts, so "1_2_3" gives "2_3".
            placement = _adId.substring(_adId.indexOf("_") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return placement;
    }
}
