/*
 * Decides which configured ads of one ad type should be loaded next into the cache. getAbleAds
 * looks up the type's AdsData list (keyed by the type string's hashCode), and chooseAds sorts each
 * entry into loading, ready or timed-out lists by asking its adapter. getCanCacheAds then keeps
 * entries that pass the init and load checks, the condition and the impression cap, and that
 * appear in none of those lists. The survivors are thinned to one entry per platform name and
 * capped by the type's max fill count. When the cache is already full, a candidate is returned
 * only if it outscores every ready ad, and the caller's timed-out list is changed in place,
 * carrying state between calls.
 */
package com.ralvodex.nads.service;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.AdAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.AdsSort;
import com.ralvodex.nads.util.SparseArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class AdCacheManager {

    /**
     * Instances come only from getInstance, so every caller shares one manager and its adsSort
     * comparator.
     */
    private AdCacheManager() {}

    public static AdCacheManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Shared comparator; AdCtrlManager sorts its candidate copies with this same instance, so both
     * classes rank entries the same way.
     */
    public AdsSort adsSort = new AdsSort();
    /**
     * 获取可用的广告
     */
    public List<AdsData> getAbleAds(String adType, List<AdBase> mTimeOutAds) {
        // Returns null when the type is empty, not configured, has no entries, leaves no
        // candidate, or nothing beats the ready ads. Otherwise it may return a subList view backed
        // by the local candidate list.
        if (TextUtils.isEmpty(adType)) {
            LogUtils.d(" 获取可用的广告广告类型为空adType："+adType);
            return null;
        }
        int adTypehash = adType.hashCode();
        if (AdConfigService.getInstance().allAdDatas == null //获取到所有广告集合为空
                || !SparseArrayUtils.containsKey(AdConfigService.getInstance().allAdDatas, adTypehash)) {//当前不存在这个广告类型
            LogUtils.d(" 获取可用的广告allAdDatas集合为空，或当前不存在这个广告类型："+adType);
            return null;
        }
        ArrayList<AdsData> allAdData = AdConfigService.getInstance().allAdDatas.get(adTypehash);
        if (allAdData == null || allAdData.isEmpty()) {
            LogUtils.d(" 获取可用的广告对象allAds集合为空adType："+adType);
            return null;
        }
        ArrayList<AdBase> loadingAds = new ArrayList<>(4);
        ArrayList<AdBase> successAds = new ArrayList<>(4);
        // A null timeout list is replaced by a local one, so timeouts found in this call are not
        // kept for the next call.
        List<AdBase> timeOutAds = mTimeOutAds==null?new ArrayList<AdBase>(4):mTimeOutAds;
        chooseAds(adType, allAdData, loadingAds, successAds,timeOutAds);
        //可用广告的最大填充数
        int Max_Filled = getMaxFilled(adType);
        int adSize = allAdData.size();
        int cacheSize = loadingAds.size() + successAds.size();
        int failSize = timeOutAds.size();

        // Free cache slots: for example, a max fill of 3 with one loading and one ready ad gives
        // 1, while a max fill of 2 with the same state gives 0 and takes the replacement branch
        // below.
        int count = Max_Filled - cacheSize;
        LogUtils.d(" 获取可用的广告_Max_Filled："+Max_Filled+"_需要缓存的数量: "+count+"_广告类型: "+adType+"_广告数量: "+adSize+"_缓存数量: "+cacheSize+"_successSize: "+successAds.size()+"_失败数量: "+failSize);
        // Negative counts are clamped so "over-full" and "exactly full" both use the replacement
        // branch.
        count = count <= 0 ? 0 : count;
        ArrayList<AdsData> canCacheAds = getCanCacheAds(adType, allAdData, loadingAds, successAds,timeOutAds);
        int canCacheSize = canCacheAds.size();
        //根据广告对象的条件來筛选缓存数量
        if (canCacheSize < 1) {
            LogUtils.d(" 获取能缓存的广告数量canCacheSize: "+canCacheSize+"_adType: "+adType);
            return null;
        }

        // Each entry is compared with every later one, and any later entry with the same platform
        // name is marked and removed. This leaves at most one load per platform per call.
        if (canCacheSize > 1) {
            //同一平台只保留第一个
            ArrayList<AdsData> copyList = new ArrayList<>(3);
            for (int i = 0; i < canCacheSize; i++) {
                AdsData adsData = canCacheAds.get(i);
                LogUtils.d(" 获取能缓存的广告对象_sort -> " + adsData.name + "_" + adsData.type + "_" + adsData.adId+"_current_priority: "+adsData.current_priority+"; hashcode: "+adsData.hashCode());
                for (int j = i+1;j<canCacheSize;j++){
                    AdsData adsData1 = canCacheAds.get(j);
                    if (adsData.name.equals(adsData1.name)){
                        copyList.add(adsData1);
                    }
                }
            }
            canCacheAds.removeAll(copyList);
        }

        if (count == 0){
            // Score is current_priority*10000 + score, so priority dominates: priority 2 with
            // score 35 gives 20035, which beats priority 1 with score 9999 (19999). With no ready
            // ads, maxscore stays 0.
            double maxscore = 0.0;
            for (AdBase base:successAds){
                AdsData data = (AdsData) base;
                double data_score = data.current_priority*10000+data.score;
                if (data_score>maxscore){
                    maxscore = data_score;
                }
            }
            ArrayList<AdsData> copyList = new ArrayList<>(3);
            for (AdsData adsData:canCacheAds){
                double ads_score = adsData.current_priority*10000+adsData.score;
                // Candidates that only tie the best ready ad are dropped too, so a replacement
                // must score strictly higher.
                if (maxscore >= ads_score){//不大于不缓存
                    copyList.add(adsData);
                }
            }
            canCacheAds.removeAll(copyList);
            if (canCacheAds.size()>0){
                // Only the first remaining candidate in configured order is returned, loading one
                // replacement at a time.
                List<AdsData> subList = canCacheAds.subList(0, 1);
                LogUtils.d(" getAbleAds_hasLarger score than the succsee maxscore: "+maxscore+"_"+subList.get(0).name+"_"+subList.get(0).adId+"_"+subList.get(0).type);
                return subList;
            }
            LogUtils.d(" getAbleAds_has not larger score than the succsee maxscore: "+maxscore);
            return null;
        }

        // Returns at most count candidates, in the order they had in the configured list.
        if (count > 0 && canCacheAds.size() > count)
            return canCacheAds.subList(0, count);
        if (count > 0 && canCacheAds.size() <= count)
            return canCacheAds;

        return null;
    }


    /**
     * 获取可以缓存的对象
     */
    private ArrayList<AdsData> getCanCacheAds(String adType, ArrayList<AdsData> allAds, ArrayList<AdBase> loadingAds, ArrayList<AdBase> successAds,List<AdBase> mTimeOutAds) {
        // Builds the candidate list in configured order and relies on chooseAds having already
        // filled the three state lists. hasThis matches by type, name and adId, and the extra loop
        // below also rejects any entry whose platform name is already loading.
        ArrayList<AdsData> canCacheAds = new ArrayList<>(2);
        int adSize = allAds.size();
        for (int i = 0; i < adSize; i++) {
            AdsData adsData = allAds.get(i);
            boolean canInit = AdCtrlManager.getInstance().checkInit(adsData.type,adsData.name);
            boolean canLoad = AdCtrlManager.getInstance().checkLoad(adsData.type,adsData.name,adsData.adId);
            int showcount = adsData.current_impressions.max_impressions;
            int hadshowcount = adsData.current_impressions.had_impressions;
            LogUtils.d(" 获取能缓存的广告对象_检查是否能初始化："+canInit+" _检查是否能load: "+canLoad+"_name: "+adsData.name+"_type: "+adsData.type+"_id: "+adsData.adId+"_广告最大展示数: "+showcount+"_当前广告展示数: "+hadshowcount);
            //查看广告是否初始化
            if (canInit && canLoad
                    && ConditionUtils.appByAdType(adsData.condition, adType)//检查控制条件
                    && adsData.current_impressions.max_impressions > adsData.current_impressions.had_impressions &&//当前展示数<最大展示数
                    !hasThis(loadingAds, adsData)//不存在加载中队列
                    && !hasThis(successAds, adsData)//不存在加载成功队列
                    && !hasThis(mTimeOutAds, adsData)) {//不存在加载失败队列
                // Any loading ad of the same platform, even with a different adId, blocks this
                // entry.
                boolean mark = true;
                int size = loadingAds.size();
                for (int j = 0; j < size; j++) {
                    AdBase adsData1 = loadingAds.get(j);
                    if (adsData.name.equals(adsData1.name)) {//当前广告平台是否在加载中
                        mark = false;
                        break;
                    }
                }
                if (mark) {
                    canCacheAds.add(adsData);
                }
            }
        }
        return canCacheAds;
    }

    /**
     * 筛选合格的缓存广告对象
     */
    public void chooseAds(String adType, List<AdsData> allAds, List<AdBase> loadingAds, List<AdBase> successAds,List<AdBase> mTimeOutAds) {
        // Returns with the lists untouched when there are no entries or no adapters for the type,
        // which leaves getAbleAds with empty loading and ready lists.
        if (allAds==null || allAds.isEmpty()){
            return;
        }
        SparseArrayCompat<AdAdapter> adAdapterList = AdManager.getInstance().allAdApters.get(adType.hashCode());
        if (SparseArrayUtils.isEmpty(adAdapterList)){//当前展示的广告类型不存在加载器
            return;
        }

        // Loading and ready lists are rebuilt on each call, but the timeout list is not cleared.
        // Entries leave it only through the expiry pass at the end.
        loadingAds.clear();
        successAds.clear();
        int adSize = allAds.size();
        for (int i = 0; i < adSize; i++) {
            AdsData adsData = allAds.get(i);
            // Creates the adapter on demand, so calling this has the side effect of instantiating
            // adapters for every configured entry.
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adsData);//先将对应的adapter创建好
            if (adAdapter != null) {

                //unityads、ironsrc视频和vungle不比较广告对象
                boolean isSame = "unityads".equals(adsData.name)||
                        ("video".equals(adsData.type)&&"ironsrc".equals(adsData.name))||
                        "vungle".equals(adsData.name);
                // For the three named platforms the adapter's own data is not compared with the
                // entry. Others must match the data the adapter holds.
                if (isSame || adsData.isSameOne(adAdapter.getAdData())) {
                    //当前广告平台广告是否准备好
                    boolean isReady = AdCtrlManager.getInstance().isReady(adsData, adAdapter,adType);
                    //当前广告已展示次数是否<最大展示次数
                    boolean isNotMaxShow = adsData.current_impressions.max_impressions > adsData.current_impressions.had_impressions;
                    boolean isHasAdDate = adAdapter.getAdData() != null;
                    // An adapter that is idle or ready can only yield a ready entry. An adapter
                    // still loading is either timed out after 30000 ms or counted as loading.
                    if (!adAdapter.loading || isReady) {//未在加载中或已准备好
                        if (isHasAdDate && isReady && isNotMaxShow && !hasThis(successAds, adsData)) {
                            successAds.add(adsData);
                            LogUtils.d(" 广告平台加载成功集合: "+adsData.name+"_"+adsData.type+"_"+adsData.adId);
                        }
                    } else {
                        if (adAdapter.isLoadingTimeOut(adsData.adId, 30 * 1000)){
                            LogUtils.d(" 广告平台加载超时: "+adsData.type+"_"+adsData.name+"_"+adsData.adId);
                            mTimeOutAds.add(adsData);
                        }else if (!hasThis(loadingAds,adsData)){
                            loadingAds.add(adsData);
                            LogUtils.d("正在loading的广告平台: "+adsData.name+"_"+adsData.type+"_"+adsData.adId+"_"+adAdapter+adAdapter.loading);
                        }
                    }
                }else {
                    LogUtils.d(" chooseAds: null or adDatas are not same.");
                }
            }
        }
        List<AdBase> removeDatas = null;
        // Entries whose last failure is more than 60000 ms old are reset to 0 and dropped, making
        // them eligible in getCanCacheAds again. For example, a failure at t is released once the
        // clock passes t+60000.
        for (int i = 0;i<mTimeOutAds.size();i++){
            AdBase base = mTimeOutAds.get(i);
            AdManager.getInstance().getCreatedAdAdapter(base);
            if (System.currentTimeMillis()-base.lastLoadFailedTime>60*1000){
                if (removeDatas ==null){
                    removeDatas = new ArrayList<>();
                }
                LogUtils.d("缓存失败超时一分钟: "+base.type+"_"+base.name+"_"+base.adId+"_lastLoadFailedTime: "+base.lastLoadFailedTime);
                base.lastLoadFailedTime = 0;
                removeDatas.add(base);
            }
        }
        if (removeDatas!=null){
            mTimeOutAds.removeAll(removeDatas);
        }
    }


    /**
     * 队列是否已存在这个广告
     */
    public boolean hasThis(List<AdBase> loadingAds, AdBase adsData) {
        // Membership is identity or equal type, name and adId. A null list or ad gives false, and
        // null elements are skipped.
        if (loadingAds == null || adsData == null)
            return false;
        int size = loadingAds.size();

        for (int i = 0; i < size; i++) {
            if (i >= size) {
                break;
            }

            AdBase adsData1 = loadingAds.get(i);

            if (adsData1 == adsData) {
                return true;
            }

            if (adsData1 == null) {
                continue;
            }
            if (adsData.type.equals(adsData1.type) &&
                    adsData.name.equals(adsData1.name) &&
                    adsData.adId.equals(adsData1.adId)) {
                return true;
            }

        }
        return false;

    }

    /**
     * 获取可用广告的填充值（需要分配缓存的广告数）
     */
    private int getMaxFilled(String adType) {
        // Defaults to one slot when the type is empty or adMaxFillMap has no entry for its
        // hashCode.
        int Max_Filled = 1;
        if (TextUtils.isEmpty(adType)) {
            return Max_Filled;
        }
        int hashcode = adType.hashCode();
        if (AdConfigService.getInstance().adMaxFillMap.indexOfKey(hashcode)>-1){
            Max_Filled = AdConfigService.getInstance().adMaxFillMap.get(hashcode);
        }
        return Max_Filled;
    }

    /**
     * The holder class is initialised on first getInstance call, so the JVM creates the single
     * instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private final static AdCacheManager instance = new AdCacheManager();
    }
}
