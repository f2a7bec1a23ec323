/*
 * Singleton whose checkInit allows an ad to initialise unless its adId is listed in
 * AdConfigService.adInitValueList; a null or empty list allows every ad.
 */
package com.ralvodex.nads.service;

public class AdInitHelper {
    private AdInitHelper() {
    }

    private static class SingletonHolder {
        private static final AdInitHelper instance = new AdInitHelper();
    }


    public static AdInitHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * adName plays no part in the result.
     */
    public boolean checkInit(String adName, String adId) {
        if (AdConfigService.getInstance().adInitValueList == null || AdConfigService.getInstance().adInitValueList.isEmpty()) {
            return true;
        }
        return !AdConfigService.getInstance().adInitValueList.contains(adId);
    }

}
