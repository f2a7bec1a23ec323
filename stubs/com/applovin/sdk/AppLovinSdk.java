// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.sdk;

import android.content.Context;

import java.util.UUID;

public class AppLovinSdk {
    public static final String VERSION = "11.5.5";
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    /** This install's bid token. */
    private static final String BID_TOKEN = UUID.randomUUID().toString();

    private final AppLovinAdService adService = new AppLovinAdService() {
        @Override
        public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
            StandIn.load(zoneId, listener);
        }

        @Override
        public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
            // The token goes through the same no-fill check as a zone id.
            StandIn.load(adToken, listener);
        }

        @Override
        public String getBidToken() {
            return BID_TOKEN;
        }
    };

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /** Nothing to start: the stand-in needs no key and no network. */
    public static void initializeSdk(Context context) {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
