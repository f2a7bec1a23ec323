/*
 * Initialises GameAnalytics with an activity and the manifest key and secret. A public switch,
 * which PlatformManager can set first, gates the call.
 */
package com.zenratra.analytics.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsPla {

    /**
     * Only read at the start of initSDK, so it must be set before that call; turning it off later
     * does not undo an initialisation.
     */
    public static boolean analySwitch = true;

    public static void initSDK(final Activity activity) {
        if (!analySwitch) {
            LogUtils.d(" can not init, beacause switch is off.");
            return;
        }
        if (activity == null) {
            LogUtils.e(" init error, activity is null.");
            return;
        }

        String GA_KEY = AppUtils.getMetaDataInApp(AppStart.mApp, "GA_KEY");
        String GA_SECRET = AppUtils.getMetaDataInApp(AppStart.mApp, "GA_SECRET");

        // Both values must be non-empty; otherwise initialisation is skipped with only a log line.
        if (TextUtils.isEmpty(GA_KEY) || TextUtils.isEmpty(GA_SECRET)) {
            LogUtils.d(" init error, GA_KEY or GA_SECRET is null.");
        } else {
            try{
                GameAnalytics.configureBuild(AppUtils.getVersionName(AppStart.mApp));
                GameAnalytics.initialize(activity, GA_KEY, GA_SECRET);

            }catch (Exception e){
                LogUtils.e(e.getMessage());
            }

        }
    }
}
