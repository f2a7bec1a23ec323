/*
 * Initializes the Audience Network SDK once for the application context and returns early if it is
 * already initialized. Otherwise it starts a plain initialization and then a second one with an
 * init listener. Exceptions are logged and not rethrown.
 */
package com.ralvodex.nads.ad.facebook;

import com.facebook.ads.AudienceNetworkAds;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;

public class FacebookSDK {

    public static void initAd() {
        try {
            if (AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                LogUtils.d("已经初始化成功，不再重复初始化.");
                return;
            }
            AudienceNetworkAds.initialize(AppStart.mApp);
            AudienceNetworkAds.buildInitSettings(AppStart.mApp)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            // On a failed result the plain initialization is tried once more; the
                            // result message is logged in both cases.
                            if (!result.isSuccess()) {
                                AudienceNetworkAds.initialize(AppStart.mApp);
                            }
                            LogUtils.d(" 初始化成功: " + result.getMessage());
                        }
                    })
                    .initialize();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }
}
