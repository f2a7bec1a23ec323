/*
 * Keeps a per-day impression count for each ad in AppStart.cache, under the key
 * type_name_adId_date. A new date starts a fresh count, and both methods do nothing while the
 * cache is null.
 */
package com.ralvodex.nads.util;

import com.zenratra.core.plugin.AppStart;
import com.ralvodex.nads.model.AdsData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 每天最大展示次数
 */
public class AdImpressionsUtil {
    private static SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
    public static void save(AdsData ad) {
        if (AppStart.cache != null) {
            String key=getKey(ad);
            AppStart.cache.putInt(key,ad.current_impressions.had_impressions);
        }
    }

    public static void setHadImpressions(AdsData ad) {
        if (AppStart.cache != null) {
            String key=getKey(ad);
            // A missing key for today reads as 0.
            ad.current_impressions.had_impressions=AppStart.cache.getInt(key,0);
        }
    }

    private static String getKey(AdsData ad){
        // The date comes from the device's default time zone, so the count rolls over at local
        // midnight.
        String today=format.format(new Date());
        String key= ad.type+"_"+ad.name+"_"+ad.adId+"_"+today;
        return key;
    }
}
