/*
 * Runs the one-time setup of the Smaato SDK and provides a helper that takes an ad space id out of
 * a configured ad id. init reads the publisher id from app metadata, writes privacy values to the
 * default shared preferences, starts the SDK with HTTPS only and sets the age flag. isInitSmatto
 * becomes true only after all of that succeeds.
 */
package com.ralvodex.nads.ad.smaato;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;

public class SmaatoSDK {
    /**
     * The banner and interstitial adapters read this flag before loading. It stays false after a
     * missing publisher id or an exception, so their next load calls init again.
     */
    public static boolean isInitSmatto = false;

    public static void init(){
        if(isInitSmatto){
           LogUtils.d("本SDK已经初始化过，不再重复初始化.");
            return;
        }
        try {
            String publisherId = AppUtils.getMetaDataInApp(AppStart.mApp,"com.smaato.sdk.android.PUBLISHER_ID");
            if(publisherId == null || publisherId.equals("")){
                LogUtils.d(" publisherId is null.");
                return;
            }


            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppStart.mApp).edit();
            // The values go under the standard IAB key names in the default shared preferences and
            // are committed synchronously before SmaatoSdk.init.
            editor.putString("IABTCF_gdprApplies", "0");
            editor.putString("IABUSPrivacy_String", "1YNN");
            editor.commit();


            Config config = Config.builder().setHttpsOnly(true).build();
            SmaatoSdk.init(AppStart.mApp, config,publisherId);
            SmaatoSdk.setAge(Constant.agreeChildren);
            isInitSmatto = true;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }


    // The ad space id is the part after the first "_" of the configured ad id.
    protected static String getAdSpaceId(String s){
        String adSpaceId = null;
        if(TextUtils.isEmpty(s))
            return adSpaceId;
        // Only the second segment is returned: "a_b_c" gives "b", "a" gives null, and "a_" also
        // gives null because split drops trailing empty strings.
        String[] strs = s.split("_");
        if(strs.length >= 2){
            adSpaceId = strs[1];
        }
        return adSpaceId;
    }
}
