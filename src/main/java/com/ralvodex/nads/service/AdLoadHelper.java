/*
 * Singleton whose checkLoad blocks loading when AdConfigService.adLoadValueList names the ad; a
 * null or empty list allows every load.
 */
package com.ralvodex.nads.service;

/**
 * 广告加载
 */
public class AdLoadHelper {
    private AdLoadHelper() {
    }

    private static class SingletonHolder {
        private static final AdLoadHelper instance = new AdLoadHelper();
    }


    public static AdLoadHelper getInstance() {
        return SingletonHolder.instance;
    }


    public boolean checkLoad(String name,String type, String adId) {
        if (AdConfigService.getInstance().adLoadValueList == null|| AdConfigService.getInstance().adLoadValueList.isEmpty()) {
            return true;
        }
        // A match on "type_adId", on the type alone or on the adId alone is enough to block; name
        // is not used.
        String key= type + "_" + adId;
        return !(AdConfigService.getInstance().adLoadValueList.contains(key)||AdConfigService.getInstance().adLoadValueList.contains(type) || AdConfigService.getInstance().adLoadValueList.contains(adId));

    }

}
