/*
 * Selects self-promotion ad entries for a placement type from the campaign lists held in Campaign
 * and applies eligibility rules to them. getSelfAdData takes the list stored under the type, or
 * under "default", and filterSelfAdData keeps only entries that checkSelfAdData accepts while
 * capping "follow" tasks per feature. Weighted random picks then choose one entry, or several for
 * native lists. Interstitial and native picks go through Campaign.cacheDataMap: cacheSelfAdData
 * stores a pre-chosen entry and caches its image, and getNextSelfAdData hands that entry out and
 * queues the next one. Offer and task helpers query the "offer" list, while the push and
 * native-list helpers draw from Campaign.pushSelfAdDatas and Campaign.selfNativeDatas.
 */
package com.ralvodex.adboost.model;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.utils.ActionUtils;
import com.ralvodex.adboost.utils.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class DataAdapter {

    /**
     * Returns true only when the network is up, ConditionUtils.adCtrl returns false for this type
     * and entry, and at least one filtered entry exists for the type; every other case returns
     * false.
     */
    public static boolean hasSelfAd(String adtype, String entry) {
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            return false;
        }
        if (!ConditionUtils.adCtrl(adtype, entry, null)) {
            if (hasAdDataByType(adtype)) {
                return true;
            } else {
                LogUtils.d("hasSelfAd has no selfAd data by type!");
            }
        }
        return false;
    }

    /**
     * True when the filtered list for the type has at least one entry.
     */
    public static boolean hasAdDataByType(String adtype) {
        ArrayList<SelfAdData> selfadatatlists = getSelfAdData(adtype);
        if (selfadatatlists != null && selfadatatlists.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the campaign list for the type and falls back to the "default" list only when the
     * type has no key at all, so a type key holding an empty list does not fall back. Filtering
     * works on copies, so the lists stored in Campaign.optionMap keep all their entries.
     */
    public static ArrayList<SelfAdData> getSelfAdData(String adtype) {
        ArrayList<SelfAdData> selfAdDatas = new ArrayList<>();
        if (Campaign.optionMap.containsKey(adtype)) {
            selfAdDatas.addAll(Campaign.optionMap.get(adtype));
        } else if (Campaign.optionMap.containsKey("default")) {
            selfAdDatas.addAll (Campaign.optionMap.get("default"));
        }
        return filterSelfAdData(selfAdDatas, adtype);
    }

    /**
     * Interstitial and native ads are served from Campaign.cacheDataMap. If that map has no key
     * for the type, the result is null even when eligible entries exist, because only
     * cacheSelfAdData creates the key. Every other type gets a fresh weighted pick on each call.
     */
    public static SelfAdData getNextSelfAdData(String adtype) {
        SelfAdData selfAdData = null;
        if ("interstitial".equals(adtype) || "native".equals(adtype)) {
            // Each call that finds the key also calls cacheSelfAdData afterwards, so the value
            // served now is replaced by a new pick for the next call.
            if (Campaign.cacheDataMap.containsKey(adtype)) {
                selfAdData = Campaign.cacheDataMap.get(adtype);
                boolean needCache = false;
                // A null cached value, stored when the last pick found nothing, leaves needCache
                // false. This call then returns null while cacheSelfAdData below tries again.
                if (selfAdData != null) {
                    // The cached entry is replaced when it no longer passes the checks, or when
                    // its image is not yet present locally: any image for interstitial, an "l"
                    // image for native. crossEnable is false here, so the publisher-account test
                    // is skipped.
                    if (!checkSelfAdData(selfAdData, adtype,false)) {
                        needCache = true;
                    } else if ("interstitial".equals(adtype) && !selfAdData.hasImageExists()) {
                        needCache = true;
                    } else if ("native".equals(adtype) && !selfAdData.hasImageExists("l")) {
                        needCache = true;
                    }
                }
                // The replacement is drawn only from entries whose image already exists; if none
                // do, the stale cached entry is still returned.
                if (needCache) {
                    List<SelfAdData> selfAdDatas = getSelfAdData(adtype);
                    List<SelfAdData> cacheAdDatas = filterCacheSelfAdData(selfAdDatas, adtype);
                    SelfAdData newSelfAdData = getSelfAdData(cacheAdDatas, adtype);
                    if (newSelfAdData != null) {
                        selfAdData = newSelfAdData;
                    }
                }
                // 添加下一个缓存
                cacheSelfAdData(adtype);
            }
        }else {
            List<SelfAdData> selfAdDatas = getSelfAdData(adtype);
            selfAdData = getSelfAdData(selfAdDatas, adtype);
        }
        return selfAdData;
    }

    /**
     * Keeps entries whose image is already present: any image for interstitial and an "l" image
     * for native. Any other type yields an empty list.
     */
    private static List<SelfAdData> filterCacheSelfAdData(List<SelfAdData> selfAdDatas, String adtype) {
        List<SelfAdData> cacheAdDatas = new ArrayList<>();
        for (SelfAdData selfAdData : selfAdDatas) {
            if ("interstitial".equals(adtype) && selfAdData.hasImageExists()) {
                cacheAdDatas.add(selfAdData);
            } else if ("native".equals(adtype) && selfAdData.hasImageExists("l")) {
                cacheAdDatas.add(selfAdData);
            }
        }
        return cacheAdDatas;
    }

    /**
     * Picks one entry by weight, calls cacheImage on it, and stores it under the type even when
     * the pick is null. Once stored, the key exists and getNextSelfAdData uses the cache branch
     * for this type.
     */
    public static void cacheSelfAdData(String adtype) {
        List<SelfAdData> selfAdDatas = DataAdapter.getSelfAdData(adtype);
        SelfAdData selfAdData = DataAdapter.getSelfAdData(selfAdDatas, adtype);
        if (selfAdData != null) {
            selfAdData.cacheImage();
        }
        Campaign.cacheDataMap.put(adtype, selfAdData);
    }

    /**
     * Makes a weighted random pick, where an entry's chance is its weight divided by the total.
     * For weights 3, 1 and 6 the total is 10 and nextInt gives 0–9: 0–2 select the first entry, 3
     * the second and 4–9 the third. Zero-weight entries are never picked, and a null or empty list
     * or a total of zero or less returns null.
     */
    private static SelfAdData getSelfAdData(List<SelfAdData> selfAdDatas, String adtype) {
        SelfAdData selfAdData = null;
        if (selfAdDatas != null && selfAdDatas.size()!= 0) {
            int total = 0;
            for (SelfAdData data:selfAdDatas) {
                total += data.weight;
            }
            if (total <= 0) {
                return null;
            }
            int point = new Random().nextInt(total);
            int temp = 0;
            for (int i = 0; i < selfAdDatas.size(); i++) {
                SelfAdData ad = selfAdDatas.get(i);
                temp += ad.weight;
                if (point < temp) {
                    selfAdData = ad;
                    break;
                }
            }
        }
        return selfAdData;
    }

    /**
     * Builds the eligible list for a type, and every entry must first pass checkSelfAdData.
     * Entries whose tasktype is not "follow" are then added directly. A "follow" entry survives
     * only on the "offer" type, with a feature and a socialid or pageid, no earlier accepted
     * duplicate, and room under its feature's count cap.
     */
    private static ArrayList<SelfAdData> filterSelfAdData(List<SelfAdData> selfAdData, String adtype) {
        ArrayList<SelfAdData> selfAdDatas = new ArrayList<>();
        if (selfAdData == null || selfAdData.size() == 0) {
            return selfAdDatas;
        }
        // Decided once per call; when true, checkSelfAdData drops entries whose pub_account
        // differs from Constant.pub_account.
        boolean crossEnable = ConditionUtils.crossFilter(adtype);
        selfAdDatas.addAll(selfAdData);
        // taskCountHashMap counts the follow entries seen per feature in this call. featureList
        // records the features whose recent-click bonus has already been added, so that bonus
        // applies only once per feature.
        HashMap<String, Integer> taskCountHashMap = new HashMap<>();
        ArrayList<String> featureList = new ArrayList<>();
        // Holds whole seconds, so the interval test below treats the stored click time and
        // taskInterval as seconds.
        long currentTimeStamp = System.currentTimeMillis()/1000;
        int entryCount = selfAdDatas.size();
        if (entryCount > 0) {
            ArrayList<SelfAdData> filterfata = new ArrayList<>(entryCount);
            for (int index = 0; index < entryCount; index++) {
                SelfAdData data= selfAdDatas.get(index);
                if (checkSelfAdData(data, adtype, crossEnable)) {
                    if ("follow".equals(data.tasktype)) {
                        // A follow entry with the same non-empty socialid and feature as one
                        // already accepted is skipped before it is counted.
                        boolean has = false;
                        Iterator<SelfAdData> filtIter = filterfata.iterator();
                        while (filtIter.hasNext()) {
                            SelfAdData entry = filtIter.next();
                            if ("follow".equals(entry.tasktype) && !TextUtils.isEmpty(entry.socialid) && entry.socialid.equals(data.socialid)) {
                                if (!TextUtils.isEmpty(entry.feature) && entry.feature.equals(data.feature)) {
                                    has = true;
                                    break;
                                }
                            }
                        }
                        if (has)
                            continue;
                        // 根据每个feature 活动数量来控制显示
                        if ("offer".equals(adtype) && !TextUtils.isEmpty(data.feature) &&
                                (!TextUtils.isEmpty(data.socialid) || !TextUtils.isEmpty(data.pageid))) {
                            // The interval comes from taskTimeMap for the feature, else from its
                            // "default" key, else from AdConfig.followtaskInterval. The cap comes
                            // from taskCountMap in the same order, but only values above zero are
                            // used, and a cap of 0 means no limit.
                            long lastclicktime = AppStart.cache.getLong("last_click_time_" + data.feature);
                            // 时间间隔
                            int taskInterval = AdConfig.getInstance().followtaskInterval;
                            int taskCount = 0;
                            if (AdConfig.getInstance().taskTimeMap.containsKey(data.feature)) {
                                taskInterval = AdConfig.getInstance().taskTimeMap.get(data.feature);
                            } else if (AdConfig.getInstance().taskTimeMap.containsKey("default")) {
                                taskInterval = AdConfig.getInstance().taskTimeMap.get("default");
                            }
                            if (AdConfig.getInstance().taskCountMap.containsKey(data.feature)) {
                                if (AdConfig.getInstance().taskCountMap.get(data.feature) > 0) {
                                    taskCount = AdConfig.getInstance().taskCountMap.get(data.feature);
                                }
                            } else if (AdConfig.getInstance().taskCountMap.containsKey("default")) {
                                if (AdConfig.getInstance().taskCountMap.get("default") > 0) {
                                    taskCount = AdConfig.getInstance().taskCountMap.get("default");
                                }
                            }
                            // savedTaskCount is this entry's position among its feature's follow
                            // entries. Entries already dropped by the cap are included, because
                            // the count is stored before the cap test.
                            int savedTaskCount = 1;
                            if (!taskCountHashMap.containsKey(data.feature)) {
                                savedTaskCount = 1;
                            } else {
                                savedTaskCount = taskCountHashMap.get(data.feature) + 1;
                            }
                            // a click within the interval counts once more per feature
                            if (currentTimeStamp - lastclicktime < taskInterval && !featureList.contains(data.feature)) {
                                featureList.add(data.feature);
                                ++savedTaskCount;
                            }
                            taskCountHashMap.put(data.feature, savedTaskCount);
                            // Take a cap of 2 with a click within the interval: the first entry
                            // counts 1, the bonus makes it 2, and it is kept; the second counts 3
                            // and is dropped. Without a recent click, the first two entries are
                            // kept and the third is dropped.
                            if (taskCount > 0 && savedTaskCount > taskCount) {
                                continue;
                            }
                        } else {
                            // Follow entries are always dropped when they are not on the offer
                            // type or lack a feature, and also when they lack both socialid and
                            // pageid.
                            continue;
                        }
                    }
                    // Each accepted entry is added as the result of its clone(). If cloning
                    // throws, the entry is logged and left out.
                    try {
                        filterfata.add((SelfAdData) data.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        LogUtils.e(" CloneNotSupportedException: " + e.getMessage());
                    }
                }
            }
            return filterfata;
        }
        return null;
    }

    /**
     * The entry parameter receives the ad type. An entry must pass ConditionUtils.app and must not
     * be flagged by TaskUtils.filterTaskData. The placement checks then require an icon for
     * "icon", an icon plus at least one image for "interstitial", and an "l" image for "native".
     * They also reject actions pointing back to the same list: "more" on "more", and "offer" or
     * "more" on "offer".
     */
    private static boolean checkSelfAdData(SelfAdData selfAdData, String entry, boolean crossEnable) {
        if (ConditionUtils.app(selfAdData.condition, entry, null, null)) {
            boolean needShow = !TaskUtils.filterTaskData(selfAdData);
            if (needShow) {
                // The account test runs only when both accounts are non-empty, so an entry without
                // a pub_account passes it.
                if (crossEnable && !TextUtils.isEmpty(Constant.pub_account) && !TextUtils.isEmpty(selfAdData.pub_account)) {
                    if (!Constant.pub_account.equals(selfAdData.pub_account)) {
                        return false;
                    }
                }
                if ("icon".equals(entry) && TextUtils.isEmpty(selfAdData.icon)) {
                    return false;
                }
                if ("interstitial".equals(entry)) {
                    if (TextUtils.isEmpty(selfAdData.icon)) {
                        return false;
                    }
                    if (selfAdData.img == null || selfAdData.img.size() == 0) {
                        return false;
                    }
                }
                if ("native".equals(entry) && !selfAdData.hasImageByType("l")) {
                    return false;
                }
                if ("more".equals(entry) && entry.equals(selfAdData.action)) {
                    return false;
                }
                if ("offer".equals(entry) && (entry.equals(selfAdData.action) || "more".equals(selfAdData.action))) {
                    return false;
                }
                // Install tasks are checked last and rejected when their package name is in
                // Constant.INSTALL_PACKAGE_NAMES.
                if ("install".equals(selfAdData.tasktype))
                    return !Constant.INSTALL_PACKAGE_NAMES.contains(selfAdData.pkgname);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps 1 to install tasks, 2 to follow tasks, and 0 or any other value to all offers, then
     * filters the eligible "offer" list by tasktype. When nothing matches it returns an empty
     * list, not null.
     */
    public static List<SelfAdData> getOffer(int taskType) {
        String sType;
        switch (taskType) {
            case 0:
                sType = "all";
                break;
            case 1:
                sType = "install";
                break;
            case 2:
                sType = "follow";
                break;
            default:
                sType = "all";
                break;
        }
        List<SelfAdData> selfAdDatas = DataAdapter.getSelfAdData("offer");
        List<SelfAdData> offers = new ArrayList<>();
        if (selfAdDatas != null && selfAdDatas.size() > 0) {
            for (SelfAdData data: selfAdDatas) {
                if ("all".equals(sType)) {
                    offers.add(data);
                } else {
                    if (sType.equals(data.tasktype)) {
                        offers.add(data);
                    }
                }
            }
        }
        return offers;
    }

    /**
     * Makes the same weighted pick as the private getSelfAdData, over getOffer's result; any
     * exception is logged and yields null.
     */
    public static SelfAdData getTask(int taskType) {
        try {
            List<SelfAdData> selfAdDatas = getOffer(taskType);
            if (selfAdDatas == null || selfAdDatas.size() == 0) {
                return null;
            }
            int total = 0;
            for (SelfAdData data:selfAdDatas) {
                total += data.weight;
            }
            if (total <= 0) {
                return null;
            }
            int point = new Random().nextInt(total);
            int temp = 0;
            for (SelfAdData ad:selfAdDatas) {
                temp += ad.weight;
                if (point < temp) {
                    return ad;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("getTask Exception"+e.getMessage());
        }
        return null;
    }

    /**
     * True when the eligible "offer" list holds at least one follow task; exceptions are logged
     * and give false.
     */
    public static boolean hasFollowTask() {
        try {
            List<SelfAdData> selfAdDatas = getSelfAdData("offer");
            List<SelfAdData> followList = new ArrayList<>();
            if (selfAdDatas != null && selfAdDatas.size() > 0) {
                for (SelfAdData data: selfAdDatas) {
                    if ("follow".equals(data.tasktype)) {
                        followList.add(data);
                    }
                }
            }
            if (followList.size() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("hasFollowTask Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * True when an eligible follow offer has this feature. A null feature throws inside the loop,
     * which is caught, so the result is false.
     */
    public static boolean hasTask(String feature) {
        try {
            List<SelfAdData> selfAdDatas = getSelfAdData("offer");
            List<SelfAdData> followList = new ArrayList<>();
            if (selfAdDatas != null && selfAdDatas.size() > 0) {
                for (SelfAdData data: selfAdDatas) {
                    if ("follow".equals(data.tasktype)) {
                        followList.add(data);
                    }
                }
            }
            for (SelfAdData data: followList) {
                if (feature.equals(data.feature)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("hasTask Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Opens the first eligible follow offer with this feature through ActionUtils.gotoAction. A
     * positive coin replaces the entry's coins only for that call, and the old value is put back
     * afterwards. Nothing happens when no follow offer has the feature.
     */
    public static void clickTask(String feature, int coin) {
        try {
            List<SelfAdData> selfAdDatas = getSelfAdData("offer");
            List<SelfAdData> followList = new ArrayList<>();
            if (selfAdDatas != null && selfAdDatas.size() > 0) {
                for (SelfAdData data: selfAdDatas) {
                    if ("follow".equals(data.tasktype)) {
                        followList.add(data);
                    }
                }
            }
            for (SelfAdData data: followList) {
                if (feature.equals(data.feature)) {
                    int tempCoins = data.coins;
                    if (coin > 0) {
                        data.coins = coin;
                    }
                    ActionUtils.gotoAction(AppStart.mApp, data, "offer");
                    data.coins = tempCoins;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("hasTask Exception: " + e.getMessage());
        }
    }

    /**
     * Draws from Campaign.pushSelfAdDatas directly, without checkSelfAdData or filterSelfAdData.
     * Entries whose package is installed are removed from a copy before a weighted pick is made,
     * and a total weight of zero returns null.
     */
    public static SelfAdData getPushSelfAdData() {
        ArrayList<SelfAdData> selfadatas = new ArrayList<>(Campaign.pushSelfAdDatas);
        for (int i = 0; i < selfadatas.size(); ) {
            if (Constant.INSTALL_PACKAGE_NAMES.contains(selfadatas.get(i).pkgname)) {
                // The index is not advanced after a removal, because the next element has shifted
                // into position i.
                selfadatas.remove(i);
            } else {
                i++;
            }
        }
        if (selfadatas.size() > 0) {
            int totalWeight = 0;
            for (SelfAdData adData:selfadatas) {
                totalWeight+= adData.weight;
            }
            if (totalWeight == 0) {
                return null;
            }
            int index = new Random().nextInt(totalWeight);
            int scale = 0;
            for (SelfAdData selfAdData:selfadatas) {
                scale += selfAdData.weight;
                if (index < scale) {
                    return selfAdData;
                }
            }
        }
        return null;
    }

    /**
     * Returns up to maxCount entries for a native list entry, picked by weight without repeats.
     */
    public static List<SelfAdData> getNextSelfNativeData(String entry, int maxCount) {
        // The copied list still holds the same SelfNativeData objects, so the removals below
        // change the contents lists held in Campaign.selfNativeDatas.
        ArrayList<SelfNativeData> selfNativeDatas = new ArrayList<SelfNativeData>(Campaign.selfNativeDatas);
        List<SelfAdData> selfAdDatas = new ArrayList<>();
        if (selfNativeDatas.size() > 0) {
            for (int index = 0; index < selfNativeDatas.size(); index++) {
                SelfNativeData nativeData = selfNativeDatas.get(index);
                if (nativeData.contents != null ) {
                    List<SelfAdData> selfadatas = nativeData.contents;
                    for (int indext = 0; indext < selfadatas.size(); ) {
                        SelfAdData selfAdData = selfadatas.get(indext);
                        // Null entries and entries that TaskUtils.filterTaskData flags are
                        // removed. The index stays put after a removal, so no element is skipped.
                        if (selfAdData == null || TaskUtils.filterTaskData(selfAdData)) {
                            selfadatas.remove(indext);
                        } else
                            indext++;
                    }
                }
            }

            // An exact entry match stops the search. A "default" entry is remembered as a fallback
            // while the loop continues, and a later "default" replaces an earlier one. A null
            // entry argument can only match "default".
            SelfNativeData selfNativeData = null;
            for (SelfNativeData nativeData : selfNativeDatas) {
                if (nativeData.entry != null && nativeData.entry.equals(entry)) {
                    selfNativeData = new SelfNativeData();
                    selfNativeData.entry = nativeData.entry;
                    // The contents are copied so that the picks removed below do not change the
                    // source list.
                    if (nativeData.contents != null) {
                        selfNativeData.contents = new ArrayList<>();
                        selfNativeData.contents.addAll(nativeData.contents);
                    }
                    break;
                } else if (nativeData.entry!= null && "default".equals(nativeData.entry)) {
                    // keep looking for an exact entry match
                    selfNativeData = new SelfNativeData();
                    selfNativeData.entry = nativeData.entry;
                    if (nativeData.contents != null) {
                        selfNativeData.contents = new ArrayList<>();
                        selfNativeData.contents.addAll(nativeData.contents);
                    }
                }
            }
            // No matching or default entry, or an empty contents list, returns null; an empty
            // Campaign.selfNativeDatas instead returns an empty list.
            if (selfNativeData == null || selfNativeData.contents == null || selfNativeData.contents.size() == 0) {
                return null;
            }
            // There are at most as many picks as entries, and a maxCount of zero or less returns
            // an empty list.
            int nativeSize = maxCount;
            if (maxCount > selfNativeData.contents.size()) {
                nativeSize = selfNativeData.contents.size();
            }
            for (int index = 0; index < nativeSize; index++) {
                int total = 0;
                for (SelfAdData data : selfNativeData.contents) {
                    total += data.weight;
                }
                // Each chosen entry is removed and the total is recomputed. For weights 5, 5 and 0
                // with maxCount 3, two picks succeed; then the remaining total is 0 and null is
                // returned, discarding both picks.
                if (total <= 0) {
                    return null;
                }
                int point = new Random().nextInt(total);
                int temp = 0;
                for (int i = 0; i < selfNativeData.contents.size(); i++) {
                    SelfAdData data = selfNativeData.contents.get(i);
                    temp += data.weight;
                    if (point < temp) {
                        selfAdDatas.add(data);
                        selfNativeData.contents.remove(i);
                        break;
                    }
                }
            }
            return selfAdDatas;
        }
        return selfAdDatas;
    }

}
