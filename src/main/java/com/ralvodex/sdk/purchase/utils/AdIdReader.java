package com.ralvodex.sdk.purchase.utils;

import android.content.Context;

import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

/**
 * Google Play on the device and the Google advertising id.
 */
public class AdIdReader {

    public interface AdIdListener {
        void onPlayAdIdRead(String adId);
    }

    /** Is the Play Store, which the billing client binds to, installed? */
    public static boolean isGooglePlayAvailable(Context context) {
        return AppUtils.isInstallPackage(context, "com.android.vending");
    }

    /** Asks Play services for the advertising id on a background thread; calls back only with an id. */
    public static void read(final Context context, final AdIdListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    listener.onPlayAdIdRead(String.valueOf(info.getClass().getMethod("getId").invoke(info)));
                } catch (Exception e) {
                    LogUtils.d("no advertising id: " + e);
                }
            }
        }).start();
    }
}
