// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * Empty: the flag is not kept.
     */
    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
    }

    public static void setHasUserConsent(boolean userConsent, Context context) {
    }
}
