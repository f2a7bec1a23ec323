/*
 * Supplies the country code and the Google advertising id. getCty falls back from the geo reply
 * cached in AppStart.cache to the SIM country, then the locale, and finally "US". getPlayAdId
 * fetches the id in the background through readPlayAdId and keeps it in a static field.
 */
package com.zenratra.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LocalUtils;
import com.zenratra.utils.LogUtils;

import java.util.Locale;

/**
 * 国家代码和广告 id
 */
public class CommonUtils {

    /**
     * Stays empty until a background read succeeds; after a failed read, the next call tries
     * again.
     */
    private static String playAdId = "";

    /** The country from the last geo reply, else the SIM's, else the locale's; never null. */
    public static String getCty() {
        // Works before AppStart is set up: a null cache or Application just skips that source.
        String cty = AppStart.cache == null ? null : AppStart.cache.getString("cty");
        if (TextUtils.isEmpty(cty) && AppStart.mApp != null) {
            TelephonyManager tm = (TelephonyManager) AppStart.mApp.getSystemService(Context.TELEPHONY_SERVICE);
            cty = tm == null ? null : tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(cty)) {
            cty = LocalUtils.getCtyByLocale();
        }
        // Example: a cached "" and a SIM country of "gb" give "GB".
        return TextUtils.isEmpty(cty) ? "US" : cty.toUpperCase(Locale.US);
    }

    /**
     * The Google advertising id, or "" while it is unknown. Play services is asked on a
     * background thread, where it is present, and the answer is kept for later calls.
     */
    public static String getPlayAdId(final Context context) {
        // Each call made while the id is still empty starts another thread.
        if (TextUtils.isEmpty(playAdId) && context != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String id = readPlayAdId(context);
                    if (id != null) {
                        playAdId = id;
                    }
                }
            }).start();
        }
        // The first call returns "" because its thread has not finished yet.
        return playAdId;
    }

    /** Asks Play services for the advertising id on the calling thread; null where it can't answer. */
    public static String readPlayAdId(Context context) {
        try {
            // Reflection keeps Play services optional: a missing class or method throws and is
            // caught below. getAdvertisingIdInfo refuses to run on the main thread, so call this
            // from a background thread, as getPlayAdId does.
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return String.valueOf(info.getClass().getMethod("getId").invoke(info));
        } catch (Exception e) {
            LogUtils.d("no advertising id: " + e);
            return null;
        }
    }
}
