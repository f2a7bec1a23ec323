/*
 * Sets the app's store URL on the OpenWrap SDK once per process, guarded by a static flag.
 */
package com.ralvodex.nads.ad.pubmatic;

import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.ralvodex.nads.AdManager;

import java.net.MalformedURLException;
import java.net.URL;

public class PubMaticSDK {
    private static boolean isInitialization;

    public static void initAd() {
        if (isInitialization) {
            return;
        }
        POBApplicationInfo applicationInfo = new POBApplicationInfo();
        try {
            applicationInfo.setStoreURL(new URL(AdManager.getInstance().mPubMaticGamePlayStoreUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        OpenWrapSDK.setApplicationInfo(applicationInfo);
        isInitialization = true;
    }
}
