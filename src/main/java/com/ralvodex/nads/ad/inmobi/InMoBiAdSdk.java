/*
 * Starts the InMobi SDK once, with the app id from AdConfigService and a GDPR consent object.
 * isInitInmobi becomes true only in the init callback on success, so calls made before that
 * callback arrives start init again, and a failed init lets the next call retry.
 */
package com.ralvodex.nads.ad.inmobi;

import android.text.TextUtils;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LogUtils;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ralvodex.nads.service.AdConfigService;

import org.json.JSONException;
import org.json.JSONObject;

public class InMoBiAdSdk {
    public static boolean isInitInmobi = false;

    public static void initAd() {
        try {
            if (isInitInmobi) {
                return;
            }

            // Consent is sent as "1" and true only when the user both agreed to the policy and
            // confirmed GDPR; otherwise "0" and false.
            String gdpr ="0";
            boolean gdpr_consent_available =false;
            if ( Constant.agreePolicy && Constant.confirm_gdpr){
                gdpr ="1";
                gdpr_consent_available = true;
            }

            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr", gdpr);
            consentObject.put("gdpr_consent_available",gdpr_consent_available );


            //配置 log
            InMobiSdk.LogLevel logLevel = InMobiSdk.LogLevel.DEBUG;
            InMobiSdk.setLogLevel(logLevel);

            String appId= AdConfigService.getInstance().inmboiAppCountId;
            // An empty app id skips init and only logs, leaving isInitInmobi false.
            if (!TextUtils.isEmpty(appId)) {
                InMobiSdk.init(BaseAgent.currentActivity, appId, consentObject, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        if (error != null) {
                            isInitInmobi = false;
                            LogUtils.d( "初始化错误: "+error.getMessage());
                        } else {
                            isInitInmobi = true;
                            LogUtils.d( "初始化成功");
                        }
                    }
                });
                LogUtils.d( " appId:"+appId +" gdpr:"+gdpr+" gdprAvailable:"+ gdpr_consent_available);
            } else {
                LogUtils.d( "不能初始化，appId 为空:"+appId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e( e.getMessage());
        }

    }

}
