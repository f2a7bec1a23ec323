/*
 * Checks whether a cached ad is still usable against AdConfigService.ad_timeout, counted in
 * seconds. isAdEffective combines the ad's age since loading with the adapter's isReady, while
 * isAdLoadedTimeOut looks at age alone.
 */
package com.ralvodex.nads.service;

import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.ad.AdAdapter;

public class AdTimeOutHelper {

    private AdTimeOutHelper() {
    }

    private static class SingletonHolder {
        private static final AdTimeOutHelper instance = new AdTimeOutHelper();
    }


    public static AdTimeOutHelper getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isAdEffective(AdBase ad, AdAdapter adAdapter,String adType) {
        if (adAdapter == null || ad == null) {
            LogUtils.d(" 广告是否过期,当前广告无效，因为adAdapter或ad对象为空，type："+adType);
            return false;
        }
        // Age is in whole seconds by integer division; a load time of 0 gives age 0, so the ad
        // never times out.
        long adLoadedTime = ad.adLoadedTime == 0 ? 0 : (System.currentTimeMillis() - ad.adLoadedTime) / 1000;
        // For these three network names, age is forced to 0, so only isReady decides.
        if ("ironsrc".equals(ad.name)) {
            adLoadedTime = 0;
        }
        if ("chartboost".equals(ad.name)) {
            adLoadedTime = 0;
        }
        if ("unityads".equals(ad.name)) {
            adLoadedTime = 0;
        }
        int adTimeOut = AdConfigService.ad_timeout;
        // isReady is queried even when the age check then rejects the ad.
        boolean isReady = adAdapter.isReady(ad.adId);
        // The adapter name tested here skips both the age check and the log. The boundary differs
        // from isAdLoadedTimeOut: with ad_timeout 3600 and age 3600, this returns false while that
        // method also returns false, reporting no timeout.
        if(!"fineadboost".equals(adAdapter.getName()) && adLoadedTime >= adTimeOut){
            // 加载后经过的时间达到超时时间
            LogUtils.d(" isAdEffective name: " + adAdapter.getName() + ", adId: " + ad.adId + ",adType: " + adType + " is invalid because ad is timeout! intervals = " + adLoadedTime + " and ad_timeout = " + adTimeOut);
            return false;
        }
        if(!"fineadboost".equals(adAdapter.getName())) {
            LogUtils.d(" isAdEffective name: " + adAdapter.getName() + ", adId: " + ad.adId + ",adType: " + adType + " intervals = " + adLoadedTime + " and ad_timeout = " + adTimeOut + " isReady: " + isReady);
        }
        return isReady;
    }
    /**
     * 广告缓存时间是否超时
     */
    public boolean isAdLoadedTimeOut(String adType, long adLoadedTime) {
        int adTimeOutConfig = AdConfigService.ad_timeout;
        // A non-positive load time is treated as never loaded, so it is not timed out.
        if(adLoadedTime<=0){
            LogUtils.d("_[isAdLoadedTimeOut]: " + adType+"_adLoadedTime<= 0_return: "+false);
            return false;
        }
        long intervals = (System.currentTimeMillis() - adLoadedTime) / 1000;
        LogUtils.d("_[isAdLoadedTimeOut]: " + adType +"_adTimeOutConfig: "+adTimeOutConfig+"_intervals: " +intervals+"_return:"+(intervals>adTimeOutConfig));
        return intervals > adTimeOutConfig;
    }
}
