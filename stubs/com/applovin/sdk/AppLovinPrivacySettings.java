// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean ageRestrictedUser;
    private static boolean hasUserConsent;

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        ageRestrictedUser = isAgeRestrictedUser;
    }

    public static void setHasUserConsent(boolean userConsent, Context context) {
        hasUserConsent = userConsent;
    }
}
