/*
 * Initializes the HyBid SDK once per process. It passes the consented age and enables COPPA at 13
 * or under. The app token is read from the manifest meta-data key "hybid.sdk.apptoken".
 */
package com.ralvodex.nads.ad.hybid;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

import net.pubnative.lite.sdk.HyBid;

public class HyBidSDK {
    private static boolean isInitialization = false;
    public static void initAd() {
        if (isInitialization) return;

        if (Constant.agreeChildren <= 13){
            HyBid.setCoppaEnabled(true);
        }

        HyBid.setAge(String.valueOf(Constant.agreeChildren));
        String hybidAppToken = AppUtils.getMetaDataInApp(AppStart.mApp,"hybid.sdk.apptoken");
        LogUtils.d("bidding, init ad hybidAppToken is: " + hybidAppToken);
        // Without a token the flag stays false, so a later call tries again.
        if (TextUtils.isEmpty(hybidAppToken)) return;
        HyBid.initialize(hybidAppToken, AppStart.mApp);

        isInitialization = true;
    }
}
