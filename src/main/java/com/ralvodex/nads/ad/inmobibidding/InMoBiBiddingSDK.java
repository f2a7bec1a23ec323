/*
 * Initializes the InMobi SDK from the app id held in AdConfigService, passing a consent object
 * built from two policy flags in Constant. The static flag is checked first and turns true only
 * when the SDK reports completion without an error. After a success, later calls return at once;
 * after a failure or an empty app id it stays false, so a later call tries again.
 */
package com.ralvodex.nads.ad.inmobibidding;

import android.text.TextUtils;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LogUtils;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ralvodex.nads.service.AdConfigService;

import org.json.JSONException;
import org.json.JSONObject;

public class InMoBiBiddingSDK {
    /**
     * Early-return guard for initAd; it is public and static, so code outside this class can read
     * or reset it.
     */
    public static boolean isInMobiInitializing = false;

    public static void initAd() {
        try {
            if (isInMobiInitializing) {
                return;
            }
            String gdpr = "0";
            boolean gdprAvailable = false;
            // gdpr "1" with consent available is sent only when both flags are true; otherwise the
            // defaults "0" and false go to the SDK.
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                gdpr = "1";
                gdprAvailable = true;
            }

            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr", gdpr);
            consentObject.put("gdpr_consent_available", gdprAvailable);
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            String appId = AdConfigService.getInstance().inmboibiddingAppCountId;
            // TextUtils.isEmpty treats null and "" alike, so either case skips init and only logs.
            if (!TextUtils.isEmpty(appId)) {
                InMobiSdk.init(BaseAgent.currentActivity, appId, consentObject, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        if (null != error) {
                            isInMobiInitializing = false;
                            LogUtils.d("初始化失败: " + error.getMessage());
                        } else {
                            isInMobiInitializing = true;
                            LogUtils.d(" 初始化成功");
                        }
                    }
                });
                LogUtils.d("appId:" + appId + " gdpr:" + gdpr + " gdprAvailable:" + gdprAvailable);
            } else {
                LogUtils.d("不能初始化，appId 为空:" + appId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }
}
