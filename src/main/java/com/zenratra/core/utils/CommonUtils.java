package com.zenratra.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LocalUtils;
import com.zenratra.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * 国家代码和广告 id
 */
public class CommonUtils {

    private static String playAdId = "";

    /** The country from the last geo reply, else the SIM's, else the locale's; never null. */
    public static String getCty() {
        String cty = AppStart.cache == null ? null : AppStart.cache.getString("cty");
        if (TextUtils.isEmpty(cty) && AppStart.mApp != null) {
            TelephonyManager tm = (TelephonyManager) AppStart.mApp.getSystemService(Context.TELEPHONY_SERVICE);
            cty = tm == null ? null : tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(cty)) {
            cty = LocalUtils.getCtyByLocale();
        }
        return TextUtils.isEmpty(cty) ? "US" : cty.toUpperCase();
    }

    /**
     * The Google advertising id, or "" while it is unknown. Play services is asked on a
     * background thread, where it is present, and the answer is kept for later calls.
     */
    public static String getPlayAdId(final Context context) {
        if (TextUtils.isEmpty(playAdId) && context != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                        Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                        Method getId = info.getClass().getMethod("getId");
                        playAdId = String.valueOf(getId.invoke(info));
                    } catch (Exception e) {
                        LogUtils.d("no advertising id: " + e);
                    }
                }
            }).start();
        }
        return playAdId;
    }
}
