// Stand-in for the Helium SDK: no network; loads answer on the main looper.
package com.chartboost.heliumsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.heliumsdk.ad.StandInAd;

public class HeliumSdk {
    private static boolean subjectToCoppa;
    private static boolean subjectToGDPR;

    public static void setSubjectToCoppa(boolean isSubject) {
        subjectToCoppa = isSubject;
    }

    public static void setSubjectToGDPR(boolean isSubject) {
        subjectToGDPR = isSubject;
    }

    /** Nothing to start: initialized at once (a null error), on the main looper. */
    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        StandInAd.context = context;
        new Handler(Looper.getMainLooper()).post(() -> listener.didInitialize(null));
    }

    public static String getVersion() {
        return "2.10.0";
    }

    public interface HeliumSdkListener {
        /** error is null on success. */
        void didInitialize(Error error);
    }
}
