/*
 * Picks the adapter that should show an ad of a given type on a page, and holds the frequency,
 * mutex, init, load and expiry checks that other code consults. getAdAdapter rejects requests by
 * page condition and, for non-native types, by mutex, then calls checkAdAdapter. checkAdAdapter
 * tries third-party platforms when configuration allows, falls back to the self-operated adapter,
 * and tries third-party platforms once more when configuration pointed at self ads but none was
 * ready. selectPlatformAd sorts a copy of the type's entries with AdCacheManager's shared
 * comparator and returns the first ready adapter, binding that entry to it. Most checks delegate
 * to helper singletons.
 */
package com.ralvodex.nads.service;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.AdPlatform;
import com.ralvodex.nads.ad.AdAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.FrequencyCondition;
import com.ralvodex.nads.util.SparseArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告获取的控制器
 */
public class AdCtrlManager {
    private AdCtrlManager() {}

    public static AdCtrlManager getInstance(){
        return SingletonHolder.instance;
    }
    public AdAdapter getAdAdapter(String adType,String page){

        // A true result from the page condition ends the lookup with null before any mutex or
        // readiness work.
        if (ConditionUtils.adCtrl(adType,page,null)){
            LogUtils.d(" 获取广告适配器AdAdapter_condition page: "+page+" adCtrl is true:"+adType);
            return null;
        }

        //检查互斥
        if (!"native".equals(adType) && !AdMutexHelper.getInstance().checkAdMutex(adType,page)){
            LogUtils.d(" 获取广告适配器AdAdapter_checkAdMutex:"+adType);
            return null;
        }
        return checkAdAdapter(adType,page);
    }


    public AdAdapter checkAdAdapter(String adType,String page){
        int adTypehash = adType.hashCode();
        // True selects the third-party route first; false means the configuration points to
        // self-operated ads.
        boolean isAdWeight = AdConfigService.getInstance().isShowAd(adType,page);
        if (isAdWeight) {//三方平台广告
            LogUtils.d(" 检查当前广告类型以及page是否能够展示type:"+adType+"，page："+page);
            AdAdapter adAdapter = selectPlatformAd(adType,page);
            if (adAdapter!=null){
                return adAdapter;
            }
        }

        //走自运营或者自运营补充（adWeight为自运营或者第三方广告没有填充）
        if (AdConfigService.getInstance().canShowSelfAd(adType,page)) {
            //获取自运营广告适配器
            SparseArrayCompat<AdAdapter> adapters = AdManager.getInstance().allAdApters.get(adTypehash);
            if (adapters!=null){
                // The self-operated adapter is stored under the fixed NAME_ADBOOST_HASH key within
                // the type's adapter map.
                AdAdapter adAdapter = adapters.get(AdPlatform.NAME_ADBOOST_HASH);
                LogUtils.d(" 如果没有加载到广告 检测自运营是否参与补填_Self Ad:"+adType);
                if (adAdapter!=null && isReady(adAdapter.getAdData(), adAdapter,adType)) {
                    LogUtils.d(" 获取自运营广告适配器_Self Ad: is ready!!!!"+adType);
                    return adAdapter;
                }
            }
            // Third-party platforms are retried only when they were not tried above, so no request
            // walks the platform list twice.
            if (!isAdWeight){
                LogUtils.d(" adWeight走自运营，但自运营没填充时使用第三方平台广告补填: "+adType);
                return selectPlatformAd(adType,page);
            }
        }


        LogUtils.d(" 获取广告适配器，没有可用的广告平台返回null,type："+adType);
        return null;
    }

    private AdAdapter selectPlatformAd(String adType,String page){
        int[] adWeight = AdConfigService.getInstance().getAdWeightArray(adType,page);
        // A missing weight array, or a first element below 1, means third-party ads are off for
        // this type and page.
        if (adWeight==null||adWeight[0]<1) {
            LogUtils.d(" 选择广告平台adWeight为null或adWeight为-1返回return，type："+adType);
            return null;
        }

        int adTypehash = adType.hashCode();
        // Both the configured entries and the created adapters must exist for the type, or there
        // is nothing to choose from.
        if (!SparseArrayUtils.containsKey(AdConfigService.getInstance().allAdDatas,adTypehash)
                || !SparseArrayUtils.containsKey(AdManager.getInstance().allAdApters,adTypehash)){
            return null;
        }
        SparseArrayCompat<AdAdapter> adapters = AdManager.getInstance().allAdApters.get(adTypehash);
        //开始加载平台广告列表
        ArrayList<AdsData> adDatas = new ArrayList<>(7);
        if (AdConfigService.getInstance().allAdDatas==null){
            LogUtils.d("选择广告平台，获取到所有广告集合为空返回return,type: "+adType);
            return null;
        }
        List<AdsData> allAds = AdConfigService.getInstance().allAdDatas.get(adTypehash);
        if (allAds==null || allAds.size()==0){
            LogUtils.d("选择广告平台，获取到所有广告集合为空返回return,type: "+adType);
            return null;
        }
        // Sorting a copy keeps the shared configured list in its original order, which
        // AdCacheManager relies on for its own ordering.
        adDatas.addAll(allAds);
        Collections.sort(adDatas, AdCacheManager.getInstance().adsSort);

        for (int i = 0;i<adDatas.size();i++){
            AdsData adsData = adDatas.get(i);
            // An entry is skipped when it has reached its impression cap, when the show helper
            // rejects its platform for this page, or when it has no adapter under its key.
            boolean isMaxShow = adsData.current_impressions.max_impressions <= adsData.current_impressions.had_impressions;
            if (isMaxShow){//已展示次数已达最大展示次数
                LogUtils.d("选择广告平台_isMaxShow: true_name: "+adsData.name+"_type: "+adsData.type);
                continue;
            }
            boolean canShown = AdShowHelper.getInstance().checkShow(adType,page,adsData.name);
            LogUtils.d(" 选择广告平台检测checkShow: "+canShown+"_name: "+adsData.name+"_type: "+adsData.type);
            if (!canShown)
                continue;

            AdAdapter adAdapter = adapters.get(AdManager.getInstance().getAdapterSparseArrayKey(adsData));
            if (adAdapter == null) {
                LogUtils.d(" 选择广告平台_adAdapter is null: "+"_name: "+adsData.name+"_type: "+adsData.type+"_adid: "+adsData.adId);
                continue;
            }
            //unityads、ironsrc视频和vungle不比较广告对象
            boolean isSame = "unityads".equals(adsData.name) ||
                    ("video".equals(adsData.type)&&"ironsrc".equals(adsData.name)) ||
                    "vungle".equals(adsData.name);
            if (isSame || adsData.isSameOne(adAdapter.getAdData())) {
                if (isReady(adsData, adAdapter,adType)) {
                    LogUtils.d(" 选择可展示的广告平台为_platform Ad: "+ adType+"_"+adsData.name+" is ready！");
                    // Binds the chosen entry to the adapter so the later show uses this entry's
                    // data.
                    adAdapter.setAdData(adsData);
                    return adAdapter;
                }
            }
        }
        return null;
    }

    /**
     * 广告控制条件
     */
    public boolean check(String adType,String page,boolean isShow,boolean isNeedGapCheck) {
        // ConditionUtils.ad gives the index of the matching frequency condition or -1. With no
        // match, or with a type exempt from frequency control, the result is false.
        int index = ConditionUtils.ad((List) AdConfigService.getInstance().frequencyConditionList,adType,page,null);
        if (index != -1) {
            FrequencyCondition frequencyCondition = AdConfigService.getInstance().frequencyConditionList.get(index);
            if (!cheTypeFrequency(adType,frequencyCondition)){//true：不受频率控制  false:受控
                LogUtils.d(" 检测控制条件,condition默认不加atype_in条件,只控制插屏,激励插屏不受频率控制return");
                return false;
            }
            // Conditions scoped by page register "adType_page" with the frequency helper so counts
            // are kept per page.
            if (!TextUtils.isEmpty(frequencyCondition.expression) &&
                    frequencyCondition.expression.contains("page_in")){
                AdFrequencyHelper.getInstance().frequencyList.add(adType+"_"+page);
            }
            boolean frequencyShow = AdFrequencyHelper.getInstance().checkFrequency(frequencyCondition.value,adType,page,isShow);
            boolean gapCache = true ;
            if (isNeedGapCheck){//间隔判断
                gapCache = AdFrequencyHelper.getInstance().checkGap(frequencyCondition.ad_gap,adType);
            }
            LogUtils.d(" check_"+adType+"_needGapCtl: "+isNeedGapCheck+"_GapCtrl: "+gapCache+"_FrequencyCtrl:"+frequencyShow);
            // True only when the frequency check passes and, if requested, the gap check also
            // passes.
            return frequencyShow && gapCache;
        }

        return false;
    }

    /**
     * 检查广告是否收到频率控制
     * @return  true：不受频率控制  false:受控
     */
    public boolean cheTypeFrequency(String adType,FrequencyCondition condition){
        //true：不受频率控制  false:受控
        if (condition.expression.contains(  "adtype_in")){
            // Conditions naming adtype_in always apply. Otherwise only rewarded_interstitial is
            // exempt, so "interstitial" returns true and "rewarded_interstitial" returns false.
            return true;
        }
        return !"rewarded_interstitial".equals(adType);
    }


    public void resetShowFrequency(String adType,String page){
        //重置频率
        AdFrequencyHelper.getInstance().resetShowFrequency(adType,page);
    }

    /**
     * 检测是否互斥
     */
    public boolean adsIsMutex(String adType, String page, String name) {
        // Inverts the helper's answer: true means the platform is blocked by a mutex for this type
        // and page.
        return !AdMutexHelper.getInstance().unMutex(adType,page,name);
    }


        /**
     * 检测当前广告名称与广告类型是否可以初始化
     */
    public boolean checkInit(String adType,String adPlatform){
        return AdInitHelper.getInstance().checkInit(adType,adPlatform);
    }

    public boolean checkLoad(String adType,String adPlatform,String adId){
        return AdLoadHelper.getInstance().checkLoad(adType,adPlatform,adId);
    }

    /**
     * 广告是否还在记忆缓存有效期内
     */
    public boolean isReady(AdBase adsData,AdAdapter adAdapter,String adType){
        // Requires an adapter holding data; the expiry helper then judges the given entry, which
        // may differ from the adapter's current data.
        if (adAdapter==null || adAdapter.getAdData()==null){
            //adAdapter或广告数据为空
            LogUtils.d("isReady返回false，adAdapter is null or ad data is null。");
            return false;
        }
        //未过期
        return AdTimeOutHelper.getInstance().isAdEffective(adsData,adAdapter,adType);
    }


    private static class SingletonHolder {
        private final static AdCtrlManager instance = new AdCtrlManager();
    }
}
