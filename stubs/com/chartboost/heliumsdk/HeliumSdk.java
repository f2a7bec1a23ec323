// Stand-in for the Helium SDK: no network; loads answer on the main looper.
package com.chartboost.heliumsdk;

import android.content.Context;

import com.chartboost.heliumsdk.ad.StandInAd;

import standin.StandIn;

public class HeliumSdk {
    /**
     * Empty: the flag is not kept and changes nothing.
     */
    public static void setSubjectToCoppa(boolean isSubject) {
    }

    public static void setSubjectToGDPR(boolean isSubject) {
    }

    /** Nothing to start: initialized at once (a null error), on the main looper. */
    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        StandInAd.context = context;
        StandIn.post(() -> listener.didInitialize(null));
    }

    public static String getVersion() {
        return "2.10.0";
    }

    public interface HeliumSdkListener {
        /** error is null on success. */
        void didInitialize(Error error);
    }
}
