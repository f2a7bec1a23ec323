/*
 * Builds the AdMob AdRequest used by the three adapters and caches it once it exists. getAdRequest
 * creates it the first time it is asked, checking under a class lock, and returns that same object
 * from then on. Because of this, the family, consent and rating settings are read only once, and
 * later changes affect only requests built directly with createAdRequest.
 */
package com.ralvodex.nads.ad.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenratra.core.plugin.Constant;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.LogUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestHelper {
    private static AdRequest adRequest;

    public static AdRequest getAdRequest(){
        if(adRequest == null){
            synchronized (AdRequestHelper.class){
                if(adRequest == null){
                    adRequest = createAdRequest();
                }
            }
        }
        return adRequest;
    }

    public static AdRequest createAdRequest(){
        AdRequest.Builder builder = new AdRequest.Builder();

        // extras stays null unless a condition below applies; with none of them, the request is
        // built with no network extras bundle.
        Bundle extras = null;

        if(ConditionUtils.adAddfamily()){
            extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
        }

        if (!Constant.agreePolicy) {
            if (extras == null) {
                extras = new Bundle();
            }
            // When the policy has not been agreed to, npa is set to "1".
            extras.putString("npa", "1");
        }

        LogUtils.d("admob_max_rating: " + com.ralvodex.ads.common.Constant.admobMaxRating);
        if (!TextUtils.isEmpty(com.ralvodex.ads.common.Constant.admobMaxRating)) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putBoolean("tag_for_under_age_of_consent", true);
            // The rating is upper-cased before it is sent, so "g" becomes "G", and
            // under-age-of-consent tagging is turned on with it.
            extras.putString("max_ad_content_rating", com.ralvodex.ads.common.Constant.admobMaxRating.toUpperCase());
        }

        if(extras != null) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest =  builder.build();
        return adRequest;
    }
}
