/*
 * Starts AppsFlyer at application start when the manifest switch is on and a dev key is present.
 * It also forwards named events with their value map to the SDK.
 */
package com.zenratra.analytics.platform;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

import java.util.Map;

public class AppsFlyerPla {

    /**
     * Every callback is empty, so conversion and attribution results are received and discarded.
     */
    private static AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
        }

        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
        }

        @Override
        public void onConversionDataFail(String s) {
        }

        @Override
        public void onAttributionFailure(String s) {
        }
    };

    public static void applicationOnCreate() {
        boolean af_switch = AppUtils.getMetaDataBoolean(AppStart.mApp, "APPSFLYER_SWITCH");
        LogUtils.d("APPSFLYER_SWITCH switch==>" + af_switch);
        if (af_switch) {
            try {

                String appsFlyerDevKey = AppUtils.getMetaDataInApp(AppStart.mApp, "APPSFLYER_DEV_KEY");

                // A missing key only logs, and the SDK is neither initialised nor started.
                if (TextUtils.isEmpty(appsFlyerDevKey) || appsFlyerDevKey == null) {
                    LogUtils.d(" APPSFLYER_DEV_KEY is null.");
                } else {
                    // init runs before start so the SDK has the key and listener before it begins.
                    AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionDataListener, AppStart.mApp);
                    AppsFlyerLib.getInstance().start(AppStart.mApp);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
    }

    public static void trackEvent(String eventName, Map eventValues) {
        // Passes the map through as given; nothing here checks that the SDK was started.
        AppsFlyerLib.getInstance().logEvent(AppStart.mApp, eventName, eventValues);
    }

}
