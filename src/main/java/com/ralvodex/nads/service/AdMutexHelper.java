/*
 * Decides whether a banner or native ad may start while other ad types are on screen. It reads
 * AdManager.onShowMap, keyed by type hash. checkAdMutex picks a pair key for the conflicting type,
 * and unMutex allows the show only if some mutex condition from AdConfigService matches that pair
 * and passes ConditionUtils.app.
 */
package com.ralvodex.nads.service;

import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.model.AdCondition;

public class AdMutexHelper {

    private AdMutexHelper() {
    }

    private static class SingletonHolder {
        private static final AdMutexHelper instance = new AdMutexHelper();
    }

    public static AdMutexHelper getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * Pair keys have the form "a:b"; unMutex also accepts the reversed order, so a configured
     * "interstitial:native" matches this key.
     */
    public static final String NATIVE_INTERSTITIAL = "native:interstitial";
    public static final String BANNER_NATIVE = "banner:native";
    public static final String BANNER_INTERSTITIAL = "banner:interstitial";
    public boolean checkAdMutex(String adType, String adName) {
        // With nothing on screen, every ad may show.
        if (AdManager.getInstance().onShowMap == null || AdManager.getInstance().onShowMap.size() == 0) {
            return true;
        }

        if ("banner".equals(adType)) {
            //当前banner开始show，存在插屏则处理
            if (AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) > -1) {
                return unMutex(BANNER_INTERSTITIAL, adType, adName);
            } else if (AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_NATIVE_HASH) > -1) {
                return unMutex(BANNER_NATIVE, adType, adName);
            }
        }
        if ("native".equals(adType)) {
            //当前native开始show，存在插屏则处理
            if (AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) > -1) {
                return unMutex(NATIVE_INTERSTITIAL, adType, adName);
            }
        }
        // Other ad types, or no conflicting type on screen, are always allowed.
        return true;
    }

    /**
     * Returns true only when a condition matches; an empty list, a null entry (which ends the
     * whole scan) or any exception returns false, which blocks the show.
     */
    public boolean unMutex(String key, String adType, String adName) {
        try {
            if (AdConfigService.getInstance().adMutexConditionList == null || AdConfigService.getInstance().adMutexConditionList.size() == 0) {
                return false;
            }
            int size = AdConfigService.getInstance().adMutexConditionList.size();
            for (int i = 0; i < size; i++) {
                AdCondition condition = AdConfigService.getInstance().adMutexConditionList.get(i);
                if (condition == null) {
                    return false;
                }
                // The key must contain a colon, otherwise arr[1] throws and the catch returns
                // false.
                String[] arr=key.split(":");
                if ((key.equals(condition.value) || (arr[1]+":"+arr[0]).equals(condition.value))
                        && ConditionUtils.app(condition.expression, adType, adName, null)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return false;
    }
}
