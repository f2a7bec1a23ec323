// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.sdk;

public interface AppLovinAdService {
    void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener);

    void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener);

    String getBidToken();
}
