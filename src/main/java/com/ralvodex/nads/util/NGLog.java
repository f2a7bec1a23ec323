/*
 * Logs an ad's identity; for AdsData it also logs priority, score and impression counts, and
 * otherwise it falls back to name, type and id.
 */
package com.ralvodex.nads.util;

import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdsData;

public class NGLog {
    public static void d(String prefix, AdBase ad) {
        try {
            // A non-AdsData ad or null current_impressions throws, and the catch logs the shorter
            // line instead.
            AdsData adsData = (AdsData) ad;
            LogUtils.d(prefix + adsData.name + "_" + adsData.type + "_" + adsData.adId + " -priority: " + adsData.current_priority
                    + " -score: " + adsData.score+"_max_impressions: "+adsData.current_impressions.max_impressions+"_had_impressions: "+adsData.current_impressions.had_impressions);
        } catch (Exception e) {
            LogUtils.d(prefix + ad.name + "_" + ad.type + "_" + ad.adId);
        }

    }

}
