// Stand-in for the AppLovin SDK: no network; loads answer on the main looper.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
