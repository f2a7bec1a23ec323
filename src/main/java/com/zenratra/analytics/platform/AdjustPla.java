/*
 * Starts the Adjust SDK from manifest meta data at application start, then passes events and
 * lookups through to it. applicationOnCreate builds the AdjustConfig, falls back to sandbox for an
 * empty or unknown environment, starts the SDK, and registers a callback that forwards activity
 * resume and pause to Adjust. The tracking and lookup methods call Adjust directly.
 */
package com.zenratra.analytics.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.zenratra.analytics.DataAgent;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

public class AdjustPla {
    public static void applicationOnCreate() {
        // When ADJUST_SWITCH is off, nothing is configured and no lifecycle callback is
        // registered.
        boolean adjust_switch = AppUtils.getMetaDataBoolean(AppStart.mApp, "ADJUST_SWITCH");

        LogUtils.d("ADJUST_SWITCH==>" + adjust_switch);

        if (adjust_switch) {
            try {
                String appToken = AppUtils.getMetaDataInApp(AppStart.mApp, "ADJUST_APPTOKEN");

                String environment = AppUtils.getMetaDataInApp(AppStart.mApp, "ADJUST_ENVIRONMENT");

                if (TextUtils.isEmpty(environment)) {
                    LogUtils.d("AndroidManifest.xml ADJUST_ENVIRONMENT is null.");
                    environment = AdjustConfig.ENVIRONMENT_SANDBOX;
                } else {

                    // Only the SDK's two environment constants are accepted; for example, a value
                    // of staging is replaced by sandbox.
                    boolean isEnvironment = environment.equals(AdjustConfig.ENVIRONMENT_SANDBOX) || environment.equals(AdjustConfig.ENVIRONMENT_PRODUCTION);

                    if (!isEnvironment) {
                        LogUtils.d(" ADJUST_ENVIRONMENT is not valid!!! ADJUST_ENVIRONMENT==>" + environment + ", ADJUST_ENVIRONMENT will be set to sandbox!");
                        environment = AdjustConfig.ENVIRONMENT_SANDBOX;
                    }

                }

                LogUtils.d(" ADJUST_APPTOKEN=" + appToken);

                AdjustConfig config = new AdjustConfig(AppStart.mApp, appToken, environment);

                config.setLogLevel(LogLevel.VERBOSE);

                // An URL strategy set on DataAgent before this call is applied; otherwise the SDK
                // default stays.
                if (DataAgent.adjustUrlStrategy != null) {
                    config.setUrlStrategy(DataAgent.adjustUrlStrategy);
                    LogUtils.d(" ADJUST_URL_STRATEGY=" + DataAgent.adjustUrlStrategy);
                }

                Adjust.onCreate(config);

                // Registered only after Adjust.onCreate returns without throwing, so a failed
                // setup leaves no callback behind.
                AppStart.mApp.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * The name is used as the event token, and the overload below checks its validity.
     */
    public static void trackEvent(String eventName) {
        AdjustEvent event = new AdjustEvent(eventName);
        trackEvent(event);
    }

    /**
     * Returns the Adjust device id, or an empty string when the id is null or empty or the lookup
     * throws, so callers never get null.
     */
    public static String getUserId() {
        String userId = null;
        try {
            userId = Adjust.getAdid();
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }

        return userId;
    }

    public static void trackEvent(AdjustEvent event) {
        // An invalid event is logged and dropped instead of sent.
        if (event.isValid()) {
            Adjust.trackEvent(event);
        } else {
            LogUtils.d("_trackEvent eventToken is invalid");
        }

    }

    /**
     * Returns the attribution network, or Organic when no attribution is available yet.
     */
    public static String getChannel() {
        String channel = "Organic";
        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution != null) {
            channel = attribution.network;
        }
        return channel;
    }


    /**
     * Only resume and pause are forwarded, and each catches and logs its own exception. The other
     * hooks are empty.
     */
    public final static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                Adjust.onResume();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                Adjust.onPause();

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @Override
        public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
