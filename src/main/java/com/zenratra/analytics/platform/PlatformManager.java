/*
 * Finds which analytics SDKs are packaged by probing for their classes, then starts the matching
 * wrappers and routes lifecycle calls to them. initSDK must run first: it sets the presence flags
 * and reads UMENG_SWITCH, and every other method reads those flags, which stay false until then.
 * Plain Umeng starts at application level, while the Umeng game agent and GameAnalytics start from
 * onCreate with a context.
 */
package com.zenratra.analytics.platform;

import android.app.Activity;
import android.content.Context;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.AppUtils;

public class PlatformManager {

    protected static boolean mHasUmGameAnalySdk = false;
    protected static boolean mHasUmAnalySdk = false;
    protected static boolean mHasGaAnalySdk = false;
    protected static boolean mHasAFAnalySdk = false;
    public static boolean mHasAjAnalySdk = false;

    public final static String SDK_ADJUST = "adjust";
    private final static String SDK_UMENG = "umeng";
    private final static String SDK_UMENG_GAME = "umeng_game";
    private final static String SDK_GA = "game_analytics";
    private final static String SDK_AF = "appsflyer_analytics";

    /**
     * Stays true until initSDK replaces it with the manifest value. When false, it blocks every
     * Umeng call here.
     */
    protected static boolean umengSwitch = true;

    public static void initSDK() {

        mHasAjAnalySdk = isPlatformSdkIn(SDK_ADJUST);

        mHasUmAnalySdk = isPlatformSdkIn(SDK_UMENG);
        mHasUmGameAnalySdk = isPlatformSdkIn(SDK_UMENG_GAME);

        mHasGaAnalySdk = isPlatformSdkIn(SDK_GA);

        mHasAFAnalySdk = isPlatformSdkIn(SDK_AF);
        umengSwitch = AppUtils.getMetaDataBoolean(AppStart.mApp, "UMENG_SWITCH");

        if (umengSwitch && mHasUmAnalySdk) {
            UmengPla.applicationOnCreate();
        }

        if (mHasAjAnalySdk) {
            AdjustPla.applicationOnCreate();
        }

        if (mHasAFAnalySdk) {
            AppsFlyerPla.applicationOnCreate();
        }
    }

    /**
     * Takes effect only after initSDK has found GameAnalytics. Called earlier, the presence flag
     * is still false and the value is ignored.
     */
    public static void initGaAnalySwitch(boolean switchVar) {
        if (mHasGaAnalySdk) {
            GameAnalyticsPla.analySwitch = switchVar;
        }
    }

    public static void onCreate(Context context) {
        umengOnCreate(context);

        // A context that is not an activity falls back to BaseAgent.currentActivity, and initSDK
        // returns early if that is null.
        if (mHasGaAnalySdk) {
            if (context instanceof Activity) {
                GameAnalyticsPla.initSDK((Activity) context);
            } else {
                GameAnalyticsPla.initSDK(BaseAgent.currentActivity);
            }

        }
    }

    private static void umengOnCreate(Context context) {
        if (umengSwitch) {
            if (mHasUmGameAnalySdk) {
                UmengGamePla.onCreate(context);
            }
        }

    }

    /**
     * Only one Umeng agent is told. With both SDKs present, only the game agent receives the
     * resume, and the same holds for pause and exit.
     */
    public static void onResume(Context context) {
        if (umengSwitch) {
            if (mHasUmGameAnalySdk) {
                UmengGamePla.onResume(context);
            } else if (mHasUmAnalySdk) {
                UmengPla.onResume(context);
            }
        }
    }

    public static void onPause(Context context) {
        if (umengSwitch) {
            if (mHasUmGameAnalySdk) {
                UmengGamePla.onPause(context);
            } else if (mHasUmAnalySdk) {
                UmengPla.onPause(context);
            }
        }
    }

    public static void onExit(Context context) {
        if (umengSwitch) {
            if (mHasUmGameAnalySdk) {
                UmengGamePla.onExit(context);
            } else if (mHasUmAnalySdk) {
                UmengPla.onExit(context);
            }
        }
    }

    /**
     * 通过反射检查是否设置了该平台
     */
    public static boolean isPlatformSdkIn(String platform) {

        // Unknown platform names fall through to false.
        switch (platform) {
            case SDK_UMENG:
                return checkClass("com.umeng.analytics.MobclickAgent");
            case SDK_UMENG_GAME:
                return checkClass("com.umeng.analytics.game.UMGameAgent");
            case SDK_GA:
                return checkClass("com.gameanalytics.sdk.GameAnalytics");
            case SDK_AF:
                return checkClass("com.appsflyer.AppsFlyerLib");
            case SDK_ADJUST:
                return checkClass("com.adjust.sdk.Adjust");
            default:
                break;
        }
        return false;

    }

    private static boolean checkClass(String className) {
        try {
            // When the class is found, Class.forName also initialises it. Only
            // ClassNotFoundException is caught.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    public static String getAdjustAdId() {
        // Returns an empty string when Adjust is not packaged, so the Adjust class is never
        // touched.
        return mHasAjAnalySdk ? AdjustPla.getUserId() : "";
    }
}
