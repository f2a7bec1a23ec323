/*
 * Connects the Tapjoy SDK once with the key from the app meta-data. On success it stores the
 * Tapjoy user token in a static field, which createAuctionBidder reads as the bid token.
 */
package com.ralvodex.nads.ad.fbmerization;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class FBTapjoyBiddingSDK {
    /**
     * Set only when connect returns without throwing, so a failed call can be retried with another
     * initAd call.
     */
    private static boolean isInit = false;
    public static String FBTapjoyBidToken;

    public static void initAd() {
        if (isInit) {
            return;
        }

        String sdkKey = AppUtils.getMetaDataInApp(AppStart.mApp, "tapjoy.sdk.key");
        try {
            Hashtable connectFlags = new Hashtable();
            Tapjoy.connect(AppStart.mApp, sdkKey, connectFlags, mTJConnectListener);
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Exception: " + e.getMessage());
        }
    }

    private static TJConnectListener mTJConnectListener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
            // The token is null until this runs, and a connect failure leaves it unchanged.
            FBTapjoyBidToken = Tapjoy.getUserToken();
            LogUtils.d("bidding,获取tapjoyBiddingToken 成功: " + FBTapjoyBidToken);
        }

        @Override
        public void onConnectFailure() {
            LogUtils.d(" bidding,onConnectFailure.");
        }
    };
}
