/*
 * Checks whether the Play Store app is installed, and reads the advertising id off the main
 * thread.
 */
package com.ralvodex.sdk.purchase.utils;

import android.content.Context;

import com.zenratra.core.utils.CommonUtils;
import com.zenratra.utils.AppUtils;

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
        // Each call starts its own thread, and the listener runs on that thread, not on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adId = CommonUtils.readPlayAdId(context);
                // A null id means no callback at all, so a caller cannot tell a failed read from
                // one still running.
                if (adId != null) {
                    listener.onPlayAdIdRead(adId);
                }
            }
        }).start();
    }
}
