/*
 * Singleton whose checkShow blocks an ad when its adId appears among the show-condition values
 * that AdConfigService selects for the ad's type and name.
 */
package com.ralvodex.nads.service;

import java.util.ArrayList;

public class AdShowHelper {
    private AdShowHelper() {
    }

    private static class SingletonHolder {
        private static final AdShowHelper instance = new AdShowHelper();
    }


    public static AdShowHelper getInstance() {
        return SingletonHolder.instance;
    }

    public boolean checkShow(String adType, String adName, String adId) {
        // A null or empty result means no restriction applies.
        ArrayList<String>  list=AdConfigService.getInstance().getAdConditionVaules(AdConfigService.getInstance().adShowConditionList,adType,adName);
        if (list == null || list.isEmpty()) {
            return true;
        }
        return !list.contains(adId);
    }


}
