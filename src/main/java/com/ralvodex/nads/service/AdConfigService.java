/*
 * Keeps the ad strategy configuration as one process-wide instance. It fetches an encoded config
 * over HTTP, checks it and caches the decoded JSON under LAST_AD_CONFIG_DATA. It then parses that
 * cached JSON into per-type platform lists, condition lists and weight rules that the query
 * methods read. loadRemoteData and loadRemoteSplashData do the fetching, and each ends by handing
 * control to AdManager. loadLocalConfig rebuilds the parsed state from the cache by running
 * analyAdopt before analyAdctrl, because the channel priority boost inside analyAdctrl reorders
 * the lists that analyAdopt builds. canShowAd, isShowAd and hasVideoOrTask mostly make a random
 * draw over a two-number "a:b" weight string.
 */
package com.ralvodex.nads.service;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.zenratra.analytics.platform.AdjustPla;
import com.zenratra.analytics.platform.PlatformManager;
import com.zenratra.core.plugin.AppManager;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Condition;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LocalUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.ads.model.ConditionDelay;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.AdPlatform;
import com.ralvodex.nads.ad.chartboost.ChartBoostSDK;
import com.ralvodex.nads.model.AdCondition;
import com.ralvodex.nads.model.AdDelay;
import com.ralvodex.nads.model.AdMaxImpressions;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.FrequencyCondition;
import com.ralvodex.nads.model.Priority;
import com.ralvodex.nads.util.AdImpressionsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigService {
    /**
     * Host and API version that getUrlConfig puts into the config URL.
     */
    private static final String HOST = "ads-config.example";
    private static final String VER = "v5";

    /**
     * Overwritten by initAdStrategyConfigs from the online parameter _zenratra_splash_delay when
     * that parameter is non-empty.
     */
    public static int zenratraSplashDelay = 3;//默认3s
    /**
     * initAdStrategyConfigs sets this to 1 only when _zenratra_banner_style is exactly "1", and
     * resets it to 0 for any other value.
     */
    public static int banner_style = 0;//0普通，1彩蛋
    public static int refreshTime = 60;
    /**
     * getRequestTimeMap caps this at 86400 and keeps it strictly above bidding_request_min_time.
     */
    public static int bidding_request_max_time = 86400;//过期时间,默认1天
    public static int bidding_request_min_time = 0;//bidding最小请求时间
    /**
     * Raised to 1 only when fbidding_priority_ctrl is "1". Nothing in this class lowers it again.
     */
    public static int fbddingPriorityCtrl = 0;
    public static int fbddingBannerRefreshTime = 45;//fbdding平台_banner刷新时间，默认45s
    /**
     * Weight string picked by loadVideoTask; null or empty is read as "100:0" by videoHasTask and
     * hasFillData. The first number weighs video and the second weighs task, going by how
     * hasVideoOrTask uses the results.
     */
    public static String videoTaskWeight;

    public static int ad_timeout = 3600;
    /**
     * One entry per ad type named in each ad_weight rule. value holds that single ad type (or
     * "default"), and weight holds the "demand:owner" string. analyAdctrl replaces the whole list,
     * and it becomes null when ad_weight is missing, so readers check for null first.
     */
    public ArrayList<AdCondition> weightDatas = new ArrayList<>(4);
    public HashMap<String, Long> adLastShowTimeMap = new HashMap<>(4);
    /**
     * Keyed by String.hashCode() of the ad type key from adopt. Each list is kept in sortAdDatas
     * order, with the highest priority first.
     */
    public SparseArrayCompat<ArrayList<AdsData>> allAdDatas = new SparseArrayCompat<>(5);//所有参与轮询的广告平台列表
    /**
     * Same keys as allAdDatas, and the values are never below 1.
     */
    public SparseArrayCompat<Integer> adMaxFillMap = new SparseArrayCompat<>(4);//各类型广告最大填充数(轮询)

    /**
     * The condition lists below are each cleared and refilled from the matching adctrl array on
     * every analyAdctrl call. A missing array leaves the list empty.
     */
    public ArrayList<FrequencyCondition> frequencyConditionList = new ArrayList<>(3);//frequency
    public ArrayList<AdCondition> adMutexConditionList = new ArrayList<>(1);//close_mutex
    public ArrayList<AdCondition> adInitConditionList = new ArrayList<>(1);//close_init
    public ArrayList<AdCondition> adLoadConditionList = new ArrayList<>(1);//close_load
    public ArrayList<AdCondition> adShowConditionList = new ArrayList<>(1);//close_show
    private ArrayList<Condition> adDelayConditonList = new ArrayList<>(1);//delay_ctrl
    public ArrayList<AdCondition> userFromConditonList = new ArrayList<>(1);//user_from
    private ArrayList<Condition> adGiftConditonList = new ArrayList<>(1);//gift_ctrl
    /**
     * Flattened comma-separated values of the close_init rules, evaluated once at parse time with
     * no ad type.
     */
    public ArrayList<String> adInitValueList = new ArrayList<>(1);//close_init的数据列表
    /**
     * Recomputed for one ad type at a time by loadAdLoadData.
     */
    public ArrayList<String> adLoadValueList = new ArrayList<>(1);//close_load的数据列表

    //splash广告相关
    public SparseArrayCompat<Integer> showStartMap = new SparseArrayCompat<>(1);//splash广告各类型首次展示的次数
    public SparseArrayCompat<Integer> showFrequencyMap = new SparseArrayCompat<>(3);//splash广告各类型每隔ad_gap展示的次数

    /**
     * Set true when the remote request finishes, whether it succeeds or fails.
     */
    public boolean isInitData = false;//是否已经加载配置数据信息
    /**
     * Holds the platforms of every ad type. A platform is added only if no equal AdsData is
     * already present.
     */
    private CopyOnWriteArrayList<AdsData> adPlatformList = new CopyOnWriteArrayList<>();//所有广告平台列表,有replace动作需要设置为线程安全数组
    /**
     * Stops loadRemoteData from starting a second request while one is in flight. Both callbacks
     * reset it.
     */
    private boolean onLoadingRemote = false;//是否正在远程加载广告配置数据中
    /**
     * Seconds since the epoch. Starting at 0 makes the first checkUpdateData call always fetch.
     */
    public static long lastUpdataTime = 0;//上次更新广告配置数据时间
    /**
     * Hours between remote refreshes. checkUpdateData multiplies it by 3600.
     */
    public static int ngads_update_freq = 6;
    /**
     * setSpecifiedAdConfig fills the app-level id fields below from placement ids, and a later
     * platform of the same name overwrites an earlier one.
     */
    public String inmboiAppCountId = "";
    public String inmboibiddingAppCountId = "";
    public String vungleAppId = "";//vungle平台的账号
    public String ironsourceAppKey = "";//ironsource平台的appKey
    public String unityGameId = "";//unity平台的gameId
    public String touTiaoAppId = "";//穿山甲平台账号
    /**
     * Keyed by the hashCode of platform name + id part + ad type (one branch leaves out the type).
     * setSpecifiedAdConfig fills it and analyAdopt clears it.
     */
    public SparseArrayCompat<AdsData> adDatas_AdIds = new SparseArrayCompat<>(8);
    /**
     * Bidding platforms per ad type, keyed by the type's hashCode and filled by checkBidding.
     */
    public SparseArrayCompat<List<AdsData>> biddingDatas = new SparseArrayCompat<>(3);

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private AdConfigService() {
    }

    /**
     * The JVM runs this holder's static initializer once, on the first getInstance call, so the
     * instance is created lazily and only once.
     */
    private static class SingletonHolder {
        private static final AdConfigService instance = new AdConfigService();
    }

    public static AdConfigService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Recreates the list if it is null, and returns the live list rather than a copy.
     */
    public CopyOnWriteArrayList<AdsData> getAdPlatformList() {
        if (adPlatformList == null) adPlatformList = new CopyOnWriteArrayList<>();
        return adPlatformList;
    }


    /**
     * Clears first so values from an earlier ad type never linger. If evaluation throws, the list
     * stays empty.
     */
    public void loadAdLoadData(String adtype) {
        try {
            adLoadValueList.clear();
            ArrayList<String> adLoadValuet = getAdConditionVaules(adLoadConditionList, adtype, null);
            adLoadValueList.addAll(adLoadValuet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each non-null condition whose expression ConditionUtils.app accepts for adType and tags,
     * and whose value is non-empty, splits the value on commas and appends every piece. Duplicates
     * are kept: values "a,b" and "b" give [a, b, b]. A null or empty input list gives a new empty
     * list.
     */
    public ArrayList<String> getAdConditionVaules(ArrayList<AdCondition> list, String adType, String tags) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        // Iterates a copy so that len always matches the list being indexed.
        ArrayList<AdCondition> controls = new ArrayList<>(list);
        int len = controls.size();
        ArrayList<String> adValue = new ArrayList<>(len);
        AdCondition adCondition;
        for (int i = 0; i < len; i++) {
            adCondition = controls.get(i);
            if (adCondition != null && ConditionUtils.app(adCondition.expression, adType, tags, null) && !TextUtils.isEmpty(adCondition.value)) {
                String[] values = adCondition.value.split(",");
                // Values of "from_in" rules are also logged one by one, but they are added like
                // any others.
                if (adCondition.expression.startsWith("from_in")) {
                    for (int j = 0, vLen = values.length; j < vLen; j++) {
                        LogUtils.d("from_in close load: " + values[j] + " ");
                    }
                }
                Collections.addAll(adValue, values);
            }
        }
        return adValue;
    }

    /**
     * Rebuilds all parsed state from the cached JSON. Returns false when nothing is cached or when
     * parsing throws, and true otherwise. It also persists id and extids, which loadRemoteData and
     * loadRemoteSplashData send back as request headers.
     */
    public boolean loadLocalConfig() {
        try {
            String banlocaData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
            if (TextUtils.isEmpty(banlocaData)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(banlocaData);
            JSONObject adopt = jsonObject.optJSONObject("adopt");
            // A missing adopt object makes analyAdopt throw, and the catch then returns false.
            analyAdopt(adopt);
            JSONObject adctrl = jsonObject.optJSONObject("adctrl");
            // Must follow analyAdopt, because changePriorityByAdjust inside it reorders the
            // allAdDatas lists that analyAdopt has just built.
            analyAdctrl(adctrl);
            String id = jsonObject.optString("id");
            // A missing id is stored as "0" and missing extids as "", so the headers always carry
            // a value after the first successful load.
            if (TextUtils.isEmpty(id)) {
                AppStart.cache.putString("ADS_STRATEGY_ID", "0");
            } else {
                AppStart.cache.putString("ADS_STRATEGY_ID", id);
            }
            String extids = jsonObject.optString("extids");
            if (TextUtils.isEmpty(extids)) {
                AppStart.cache.putString("ADS_EXT_STRATEGY_IDS", "");
            } else {
                AppStart.cache.putString("ADS_EXT_STRATEGY_IDS", extids);
            }
            // This can only switch childDirected on; nothing here switches it off.
            if (AppStart.cache.getBoolean("isChildDirected")) {
                Constant.childDirected = true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return false;
    }

    @SuppressWarnings("ConstantConditions")
    private void changePriorityByAdjust() {
        /*渠道中的value 是小写，Adjust的渠道是大写，取回的Adjust渠道需要做小写匹配*/
        Map<String, String> channelMap = com.zenratra.core.plugin.Constant.channelMap;
        // Without the attribution SDK or a non-empty channelMap, priorities stay as parsed.
        boolean adjustEnable = PlatformManager.isPlatformSdkIn("adjust") && channelMap != null && channelMap.size() != 0;
        if (!adjustEnable) return;
        String adjustChannel = AdjustPla.getChannel();
        String from = null;
        if (!TextUtils.isEmpty(adjustChannel)) {
            String channel = adjustChannel.toLowerCase();
            for (Map.Entry<String, String> entry : channelMap.entrySet()) {
                // Matches when the map key contains the lowercased channel, and the first hit
                // wins. The match is also published to the core Constant.from.
                if (entry.getKey().contains(channel)) {
                    from = entry.getValue();
                    com.zenratra.core.plugin.Constant.from = from;
                    // One mapped value gets a second token appended, so that platforms with either
                    // name pass the contains checks below.
                    switch (from) {
                        case "admob":
                            from += ",adnative";
                            break;
                    }
                    break;
                }
            }
        }
        // With no mapped channel, or no parsed platform lists, nothing is boosted.
        if (TextUtils.isEmpty(from)) return;
        if (allAdDatas == null || allAdDatas.size() <= 0) return;
        ArrayList<AdCondition> adConditions = new ArrayList<>();
        for (AdCondition configBean : userFromConditonList) {
            // The value format is "userFrom:min". split never returns null, and without a colon
            // split[0] is the whole value.
            String[] split = configBean.value.split(":");
            if (split != null && split.length > 0) {
                String userFrom = split[0];
                // Substring match, so a short userFrom can match inside a longer from string.
                if (from.contains(userFrom)) {
                    adConditions.add(configBean);
                    LogUtils.d("[Adjust channel] right condition: " + configBean.expression + " ; value: " + configBean.value);
                }
            }
        }
        int size = allAdDatas.size();
        for (int i = 0; i < size; i++) {
            ArrayList<AdsData> adsDataList = allAdDatas.valueAt(i);
            if (adsDataList != null) {
                int listsize = adsDataList.size();
                if (listsize <= 0) continue;
                // After sortAdDatas the first entry holds the highest current_priority, so every
                // boosted platform rises by that amount and moves to or above the current top.
                int priority = adsDataList.get(0).current_priority;//相同类型的广告平台优先级设置必须一致
                String adtype = adsDataList.get(0).type;
                // min is how many platforms may be boosted. It comes from the first rule matching
                // this type; a missing or non-numeric count becomes 100.
                int min = 0;
                if (adConditions.size() > 0) {
                    for (AdCondition configBean : adConditions) {
                        boolean bl = ConditionUtils.appByAdType(configBean.expression, adtype);
                        if (bl) {
                            String[] split = configBean.value.split(":");
                            if (split != null && split.length > 1) {
                                try {
                                    min = Integer.parseInt(split[1]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    LogUtils.e(e.getMessage());
                                    min = 100;
                                }
                            } else {
                                min = 100;
                            }
                            break;
                        }
                    }
                }
                // Types with no matching rule keep their order.
                if (min <= 0) continue;
                int currentNum = 0;
                for (int j = 0; j < listsize; j++) {
                    AdsData configBean = adsDataList.get(j);
                    // Skips platforms whose name is not contained in from, and stops boosting once
                    // min platforms have been raised.
                    if (!from.contains(configBean.name) || !(min > currentNum)) continue;
                    configBean.current_priority += priority;//增量
                    currentNum++;
                    LogUtils.d("[Adjust channel] update priority name: " + configBean.name + "; id = " + configBean.adId + "; current_priority= " + configBean.current_priority + "; currentNum = " + currentNum);
                }
                // Re-sorts so the boosted platforms move ahead.
                sortAdDatas(adsDataList);
            }
        }
    }

    /**
     * Reads the last_app_cfg JSON and several online parameters into the static tuning fields.
     * Every step runs inside one try, so a failure at any step leaves the later fields at their
     * previous values. For example, a non-numeric splash delay skips the refresh time and bidding
     * settings.
     */
    public void initAdStrategyConfigs() {
        String lastAdconfig = AppStart.cache.getString("last_app_cfg");
        if (TextUtils.isEmpty(lastAdconfig)) {
            LogUtils.e(" 初始化控制参数以及自定义参数广告策略失败,广告配置为空.");
            return;
        }
        try {
            JSONObject jsondata = new JSONObject(lastAdconfig);
            JSONObject adctrl = jsondata.optJSONObject("adtype_ctrl");
            JSONArray videoArray = adctrl.optJSONArray("video_task");
            videoTaskWeight = loadVideoTask(videoArray);
            //Banner样式设置
            String style = BaseAgent.getOnlineParameters("_zenratra_banner_style");
            // Only the exact string "1" selects the alternate style.
            if (!"".equals(style) && style.equals("1")) {
                banner_style = Integer.parseInt(style);
            } else {
                banner_style = 0;
            }
            String delay = BaseAgent.getOnlineParameters("_zenratra_splash_delay");
            if (!TextUtils.isEmpty(delay)) {
                zenratraSplashDelay = Integer.parseInt(delay);
            }
            String interval = BaseAgent.getOnlineParameters("_zenratra_refresh_time");
            if (!TextUtils.isEmpty(interval)) refreshTime = Integer.parseInt(interval);
            String fbdPriorityCtrl = BaseAgent.getOnlineParameters("fbidding_priority_ctrl");
            if (!TextUtils.isEmpty(fbdPriorityCtrl) && "1".equals(fbdPriorityCtrl)) {
                fbddingPriorityCtrl = 1;
            }
            LogUtils.d(" fbdding_priority_ctrl is " + fbddingPriorityCtrl);
            String bannerTime = BaseAgent.getOnlineParameters("fbidding_banner_refresh_time");//fbidding_banner_refresh_time参数(Banner控制刷新时间)
            if (!TextUtils.isEmpty(bannerTime)) fbddingBannerRefreshTime = Integer.parseInt(bannerTime);
            //bidding请求周期时间参数
            String requestTime = BaseAgent.getOnlineParameters("_zenratra_fbidding_request_time");
            // An empty string skips the call; otherwise "min,max" seconds are parsed by
            // getRequestTimeMap.
            if (!"".equals(requestTime)) getRequestTimeMap(requestTime);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Parses "min,max" seconds into the static bidding window. A min below 30 becomes 86400 and
     * max is capped at 86400. max < min sets both to 86400, and equal values lower min by 1.
     * Example: "60,3600" gives 60 and 3600; "10,3600" gives min 86400 > 3600, so both become 86400
     * and then min becomes 86399.
     */
    private void getRequestTimeMap(String requestTime) {
        String[] splits = requestTime.split(",");
        // String.split never returns null, so this check never returns early.
        if (splits == null) return;
        try {
            if (splits.length == 2) {
                int minTime = Integer.parseInt(splits[0]);
                int maxTime = Integer.parseInt(splits[1]);
                if (minTime < 30) minTime = 86400;
                if (maxTime > 86400) maxTime = 86400;
                if (maxTime < minTime) {//防止出现 minTime>maxTime 的情况
                    minTime = 86400;
                    maxTime = 86400;
                }
                // Keeps min strictly below max.
                if (maxTime == minTime) {
                    minTime -= 1;
                }
                bidding_request_min_time = minTime;
                bidding_request_max_time = maxTime;
            }
            // A single value only resets max to 86400 and leaves min unchanged. Three or more
            // parts change nothing.
            if (splits.length == 1) {
                bidding_request_max_time = 86400;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 判断当前是否出广告
     **/
    public boolean isShowAd(String adType, String adPlat) {
        // Offline always means false. For "video", any open rule (0 or 1) is enough; other types
        // need the draw to return 1, meaning the local platform was picked.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            LogUtils.d(" 判断当前是否出广告,网络失败: false_" + adType);
            return false;
        }
        boolean canShow = false;
        int adWeightNum = getAdWeightNum(adType, adPlat, false);
        if ("video".equals(adType)) {
            if (adWeightNum >= 0) {
                canShow = true;
            }
        } else {
            if (adWeightNum == 1) {
                canShow = true;
            }
        }
        return canShow;
    }

    /**
     * True only when the draw with selfAd set returns 1, meaning the operated ad won.
     */
    public boolean isShowSelfAd(String adType, String adPlat) {
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            LogUtils.d(" 判断当前是否出自运营的广告,网络失败: false_" + adType);
            return false;
        }
        boolean canShow = false;
        int adWeightNum = getAdWeightNum(adType, adPlat, true);
        if (adWeightNum == 1) {
            canShow = true;
        }
        return canShow;
    }

    /**
     * Only asks whether a rule applies and its owner number is positive. The random draw inside
     * getAdWeightNum still runs, but only its -1 case matters here.
     */
    public boolean canShowSelfAd(String adType, String adPlat) {
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            return false;
        }
        boolean canshow = false;
        if (getAdWeightNum(adType, adPlat, true) != -1) {
            canshow = true;
        }
        if (!canshow) {
            LogUtils.d(" 判断是否开启自运营广告，自运营广告关闭.");
        }
        return canshow;
    }

    /**
     * 判断广告类型是否开启，过滤网络原因不请求广告，外链广告XML配置关闭类型
     */
    public boolean canShowAd(String adType, String adtype) {
        // The catch turns failures such as a non-numeric weight string into false.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            LogUtils.d(" 判断是否开启广告，网络失败.");
            return false;
        }
        boolean canShow;
        try {
            canShow = getAdWeightNum(adType, adtype, false) != -1;
        } catch (Exception e) {
            canShow = false;
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        if (!canShow) {
            LogUtils.d(" 判断是否开启广告，adWeight closed.");
        }
        return canShow;
    }

    /**
     * 广告权重计算逻辑:
     * 获取对应规则数据(默认类型为adType)，获取优先级最高，条件返回为true的广告权重配置
     * 随机到比率,返回当前广告对应本地广告或者运营广告
     * 如果selfAd为false
     * 1代表请求本地平台 0代表请求运营
     * 如果selfAd为true
     * 1代表展示运营 0 代表展示本地平台广告
     **/
    private int getAdWeightNum(String adType, String adtype, boolean selfAd) {
        // Collects the rules that match adType (or "default") and picks the one with the highest
        // priority. It then splits its weight "demand:owner" and draws a random number in
        // 1..demand+owner. Returns -1 when no rule applies, when the weight has other than two
        // parts, or when the side that gates this mode is 0 or below. Non-numeric parts throw
        // NumberFormatException to the caller.
        if (weightDatas == null || weightDatas.size() == 0) {
            LogUtils.d(" 获取AdWeight配置为空或size为0，_adtype: " + adType);
            return -1;
        }
        final int lenght = weightDatas.size();
        ArrayList<AdCondition> conditionsList = new ArrayList<>(lenght);
        for (int i = 0; i < lenght; i++) {
            AdCondition temp = weightDatas.get(i);
            if (temp == null) continue;
            // A rule counts only when its expression holds for these arguments and its value is
            // this adType or "default".
            boolean canAddinList = ConditionUtils.app(temp.expression, adType, adtype, null) && (adType.equals(temp.value) || "default".equals(temp.value));
            if (canAddinList) {
                conditionsList.add(temp);
            }
        }
        AdCondition newCond;
        int condAlength = conditionsList.size();
        int priority = -1;
        int shuffleId = -1;
        // The strict > means the earliest rule wins among equal priorities, and rules with
        // priority -1 or lower can never be chosen.
        for (int i = 0; i < condAlength; i++) {
            if (conditionsList.get(i).priority > priority) {
                priority = conditionsList.get(i).priority;
                shuffleId = i;
            }
        }
        if (shuffleId != -1) {
            newCond = conditionsList.get(shuffleId);
            String weightSting = newCond.weight;
            if (TextUtils.isEmpty(weightSting)) {
                // A rule without a weight is treated as "100:1".
                weightSting = "100:1";
            }
            LogUtils.d(" 获取成功AdWeight配置为: " + weightSting + "_adtype: " + adType);
            Random random = new Random();
            int num = 0;
            String[] ss = weightSting.split(":");
            boolean canShow = false;
            //规则方(运营方)数据
            int demandNumber = 0;
            //供给方(我方)请求比率
            int ownerNumber = 0;
            int randomRatiao = 0;
            // In self mode, owner <= 0 closes the slot (-1), and demand <= 0 then returns 1
            // without a draw.
            if (ss.length == 2 && selfAd) {
                demandNumber = Integer.parseInt(ss[0]);
                ownerNumber = Integer.parseInt(ss[1]);
                if (ownerNumber <= 0) {
                    return -1;
                }
                if (demandNumber <= 0) {
                    return 1;
                }
                randomRatiao = ownerNumber + demandNumber;
                // num runs from 1 to demand+owner, so demand wins with chance
                // demand/(demand+owner). With "100:1", num is 1..101, and 100 of the 101 outcomes
                // leave canShow false.
                num = random.nextInt(randomRatiao) + 1;
                if (num <= demandNumber) {
                    canShow = false;
                } else {
                    canShow = true;
                }
            } else if (ss.length == 2) {
                demandNumber = Integer.parseInt(ss[0]);
                ownerNumber = Integer.parseInt(ss[1]);
                if (demandNumber <= 0) {
                    return -1;
                }
                if (ownerNumber <= 0) {
                    return 1;
                }
                randomRatiao = ownerNumber + demandNumber;
                num = random.nextInt(randomRatiao) + 1;
                if (num <= demandNumber) {
                    canShow = false;
                } else {
                    canShow = true;
                }
            } else {
                return -1;
            }
            // The mapping inverts between modes. A demand hit gives 0 in self mode and 1 in normal
            // mode; for example "100:1" returns 1 about 100/101 of the time in normal mode.
            if (selfAd) {
                if (canShow) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (canShow) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * 根据规则  获取adweight比率  返回数组
     * num,num  [0]=demandNumber,[1]=ownerNumber;
     * null 当前无规则
     **/
    public int[] getAdWeightArray(String adType, String ads_test) {
        if (weightDatas == null || weightDatas.size() == 0) {
            LogUtils.d(" 获取AdWeight配置失败，weightDatas is null, _adtype: " + adType);
            return null;
        }
        final int lenght = weightDatas.size();
        ArrayList<AdCondition> conditionsList = new ArrayList<>(lenght);
        for (int i = 0; i < lenght; i++) {
            AdCondition temp = weightDatas.get(i);
            if (temp == null) continue;
            boolean canAddinList = ConditionUtils.app(temp.expression, adType, ads_test, null) && (adType.equals(temp.value) || "default".equals(temp.value));
            if (canAddinList) {
                conditionsList.add(temp);
            }
        }
        AdCondition newCond;
        int condAlength = conditionsList.size();
        int priority = -1;
        int shuffleId = -1;
        for (int i = 0; i < condAlength; i++) {
            if (conditionsList.get(i).priority > priority) {
                priority = conditionsList.get(i).priority;
                shuffleId = i;
            }
        }
        if (shuffleId != -1) {
            newCond = conditionsList.get(shuffleId);
            String weightSting = newCond.weight;
            // The same "100:1" default as getAdWeightNum, so a rule without a weight yields {100,
            // 1}.
            if (TextUtils.isEmpty(weightSting)) {
                weightSting = "100:1";
            }
            LogUtils.d(" 获取AdWeight配置成功_weight: " + weightSting + "_adtype: " + adType);
            String[] ss = weightSting.split(":");
            if (ss.length == 2) {
                int demandNumber = Integer.parseInt(ss[0]);
                int ownerNumber = Integer.parseInt(ss[1]);
                int[] nums = {demandNumber, ownerNumber};
                return nums;
            }
        }
        return null;
    }

    /**
     * Splits md5Str on laryStr (a regex, as String.split takes), then splits each piece at its
     * first colon into key and value. Pieces without a colon or with an empty side are skipped,
     * and a repeated key keeps the last value. Example: "0:50,1:30" gives {0=50, 1=30}.
     */
    private HashMap<String, String> getMap(String md5Str, String laryStr) {
        String[] md5Strs = md5Str.split(laryStr);
        int len = md5Strs.length;
        HashMap<String, String> mapTemp = new HashMap<>(len);
        String str;
        int index = 0;
        String key = "";
        String value = "";
        for (int i = 0; i < len; i++) {
            str = md5Strs[i];
            index = str.indexOf(":");
            if (index == -1) continue;
            key = str.substring(0, index);
            value = str.substring(index + 1);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                mapTemp.put(key, value);
            }
        }
        return mapTemp;
    }

    /**
     * Expands each ad_weight entry into one AdCondition per comma-separated adtype, all sharing
     * the entry's weight, condition and priority. Priority defaults to 0 through optInt.
     * "banner,video" gives two entries. Entries without adtype are skipped, and a missing or empty
     * array or a JSON error returns null.
     */
    private ArrayList<AdCondition> loadAppWeight(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        try {
            int length = jsonArray.length();
            ArrayList<AdCondition> jsonDatas = new ArrayList<AdCondition>(length);
            AdCondition entry = null;
            for (int i = 0; i < length; i++) {
                JSONObject urlObj = (JSONObject) jsonArray.get(i);
                String adTypes = urlObj.optString("adtype");
                if (TextUtils.isEmpty(adTypes)) continue;
                String[] adTypeArr = adTypes.split(",");
                String weightSting = urlObj.optString("weight");
                String connString = urlObj.optString("condition");
                int priority = urlObj.optInt("priority");
                for (String ad : adTypeArr) {
                    entry = new AdCondition();
                    entry.value = ad;
                    entry.weight = weightSting;
                    entry.expression = connString;
                    entry.priority = priority;
                    jsonDatas.add(entry);
                }
            }
            return jsonDatas;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return null;
    }

    /**
     * Wraps each video_task entry in a Condition and lets ConditionUtils.ad choose an index.
     * Returns the chosen weight string, or null when the array is missing or empty, nothing is
     * chosen, or parsing fails.
     */
    private String loadVideoTask(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        String result = null;
        try {
            int length = jsonArray.length();
            ArrayList<Condition> conditionsList = new ArrayList<>(length);
            Condition condition = null;
            for (int i = 0; i < length; i++) {
                JSONObject url = (JSONObject) jsonArray.get(i);
                String weightSting = url.optString("weight");
                String connString = url.optString("condition");
                int priority = url.optInt("priority");
                condition = new Condition();
                condition.weight = weightSting;
                condition.expression = connString;
                condition.priority = priority;
                conditionsList.add(condition);
            }
            if (conditionsList.size() > 0) {
                int id = ConditionUtils.ad(conditionsList, null, null, null);
                if (id != -1) {
                    condition = conditionsList.get(id);
                    result = condition.weight;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return result;
    }

    /**
     * Compares elapsed seconds against ngads_update_freq hours: with the default 6, a refresh is
     * due once more than 21600 seconds have passed.
     */
    public void checkUpdateData() {
        long now = System.currentTimeMillis() / 1000;
        boolean update = now - lastUpdataTime > ngads_update_freq * 3600;
        if (update) {
            LogUtils.d(" 检查更新本地广告策略配置(时间已到) ngads_update_freq: " + ngads_update_freq);
            loadRemoteData();
        }
    }

    /*
        远程获取广告配置，需要排序所有广告平台的优先级，填充数，控制条件
    */
    public void loadRemoteData() {
        // Only one request runs at a time; a call made while one is in flight returns at once and
        // does nothing.
        if (onLoadingRemote) {
            return;
        }
        onLoadingRemote = true;
        String url = getUrlConfig(HOST, com.zenratra.core.plugin.Constant.appkey, com.zenratra.core.plugin.Constant.cty, com.zenratra.core.plugin.Constant.language);
        HashMap<String, String> headers = new HashMap<>(1);
        if (AppManager.getInstance().isTestDeviceDebugModle(AppStart.mApp)) {
            LogUtils.d("http请求广告配置，当前为测试环境，请求头增加source参数为0。");
            headers.put("source", "0");//测试模式
        }
        // These ids were saved by loadLocalConfig, which lets the server see which strategy is
        // currently cached.
        String adsStrategyId = AppStart.cache.getString("ADS_STRATEGY_ID");
        if (adsStrategyId != null) {
            headers.put("strategy-id", adsStrategyId);
        }
        String adsExtStrategyIds = AppStart.cache.getString("ADS_EXT_STRATEGY_IDS");
        if (adsExtStrategyIds != null) {
            headers.put("ext-strategy-ids", adsExtStrategyIds);
        }
        HttpUtils.get(url, headers, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {//配置请求失败，则采用本地默认的广告配置，不更新每次更新时间
                isInitData = true;
                onLoadingRemote = false;
                LogUtils.e(" 加载广告配置失败_onFailure " + e.getMessage());
                AdManager.getInstance().initDataConfig();
            }

            @Override
            public void onResponse(Response response) {
                LogUtils.d(" 加载广告配置响应成功");
                // Both flags are reset before parsing, so an exception further down cannot block
                // later loads.
                isInitData = true;
                onLoadingRemote = false;
                try {
                    byte[] responseContent = response.responseContent;
                    String resultContent = new String(responseContent, "utf-8");
                    // The body is decoded with the app key. Returning on an empty result skips the
                    // initDataConfig call at the end and leaves lastUpdataTime unchanged.
                    String resultjson = LocalUtils.decode(resultContent, com.zenratra.core.plugin.Constant.appkey);
                    if (TextUtils.isEmpty(resultjson)) {
                        LogUtils.e(" 获取解析广告配置为空，返回return.");
                        return;
                    }
                    if (AppUtils.getMetaDataInDeubg(AppStart.mApp, "SHOW_ADCONFIGS_JSON")) {
                        LogUtils.d(" 请求到服务端返回的广告策略配置为：" + resultjson);
                    }
                    // Validates before caching, so a response that fails the check never replaces
                    // the cached config.
                    boolean rightOrNot = ngAdsDataIsRight(resultjson);
                    if (rightOrNot) {
                        String lastData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
                        // Writes to the cache only when the content differs from what is stored.
                        boolean needSave = TextUtils.isEmpty(lastData) || !lastData.equals(resultjson);
                        LogUtils.d(" loadRemoteData_needUpdateConfig: " + needSave);
                        if (needSave) {//更新广告策略配置
                            AppStart.cache.put("LAST_AD_CONFIG_DATA", resultjson);
                        }
                        lastUpdataTime = System.currentTimeMillis() / 1000;
                    } else {//采用本地默认的数据，一小时后尝试更新配置
                        LogUtils.e("--- the remote_ad configs is error, use location nagds configs ---");
                        // Back-dates the last update so the next refresh falls due about an hour
                        // later. With freq 6, the time is set 5 hours back, so the 6-hour
                        // threshold passes after roughly one more hour.
                        lastUpdataTime = System.currentTimeMillis() / 1000 - (ngads_update_freq - 1) * 3600;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
                // Runs after valid and invalid responses alike, and after exceptions caught above.
                AdManager.getInstance().initDataConfig();
            }
        });
    }

    /**
     * Sends the same request as loadRemoteData, but without the in-flight guard and without
     * touching isInitData or lastUpdataTime. Every path ends in loadSplashAds except the early
     * return on an empty decode.
     */
    public void loadRemoteSplashData() {
        String url = getUrlConfig(HOST, com.zenratra.core.plugin.Constant.appkey, com.zenratra.core.plugin.Constant.cty, com.zenratra.core.plugin.Constant.language);
        HashMap<String, String> headers = new HashMap<>(1);
        if (AppManager.getInstance().isTestDeviceDebugModle(AppStart.mApp)) {
            LogUtils.d(" 请求splash广告配置，当前为测试环境，请求头增加source为0.");
            headers.put("source", "0");//测试模式
        }
        String adsStrategyId = AppStart.cache.getString("ADS_STRATEGY_ID");
        if (adsStrategyId != null) {
            headers.put("strategy-id", adsStrategyId);
        }
        String adsExtStrategyIds = AppStart.cache.getString("ADS_EXT_STRATEGY_IDS");
        if (adsExtStrategyIds != null) {
            headers.put("ext-strategy-ids", adsExtStrategyIds);
        }
        HttpUtils.get(url, headers, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.d(" 请求splash广告配置失败_onFailure: " + e.getMessage());
                AdManager.getInstance().loadSplashAds();
            }

            @Override
            public void onResponse(Response response) {
                LogUtils.d("请求splash广告配置响应成功_onResponse.");
                try {
                    byte[] responseContent = response.responseContent;
                    String resultContent = new String(responseContent, "utf-8");
                    String resultjson = LocalUtils.decode(resultContent, com.zenratra.core.plugin.Constant.appkey);
                    if (TextUtils.isEmpty(resultjson)) {
                        LogUtils.e(" 获取splash广告配置为空.");
                        return;
                    }
                    boolean rightOrNot = ngAdsDataIsRight(resultjson);
                    if (rightOrNot) {
                        String lastData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
                        boolean needSave = TextUtils.isEmpty(lastData) || !lastData.equals(resultjson);
                        if (needSave) {//更新广告策略配置
                            AppStart.cache.put("LAST_AD_CONFIG_DATA", resultjson);
                        }
                    } else {
                        LogUtils.e("--- 获取splash广告配置error, use location nagds configs ---");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
                AdManager.getInstance().loadSplashAds();
            }
        });
    }

    /**
     * Accepts the config only when every adnet entry in every adopt group has both name and
     * placement_id. Groups with no adnet pass, and a JSON error gives false.
     */
    private boolean ngAdsDataIsRight(String resultjson) {
        try {
            JSONObject json = new JSONObject(resultjson);
            JSONObject adopt = json.optJSONObject("adopt");
            Iterator<String> iterator = adopt.keys();
            boolean isRight = true;
            if (iterator == null) return isRight;
            // Stops at the first group that fails.
            while (iterator.hasNext() && isRight) {
                String key = iterator.next();
                JSONObject optJSONObject = adopt.optJSONObject(key);
                JSONArray adnet = optJSONObject.optJSONArray("adnet");
                if (adnet == null || adnet.length() == 0) continue;// 此时无广告平台需要应用缺省广告配置
                int length = adnet.length();
                for (int i = 0; i < length; i++) {
                    JSONObject adPlatform = adnet.getJSONObject(i);
                    boolean hasName = adPlatform.has("name");
                    boolean hasAdId = adPlatform.has("placement_id");
                    if (!hasName || !hasAdId) {//内层异常
                        isRight = false;
                        break;
                    }
                }
            }
            return isRight;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return false;
    }

    /**
     * Clears and refills each condition list from adctrl, and replaces weightDatas (with null when
     * ad_weight is missing). user_from is parsed first because changePriorityByAdjust reads it
     * immediately afterwards.
     */
    private void analyAdctrl(JSONObject adctrl) {
        JSONArray userFromArray = adctrl.optJSONArray("user_from");
        userFromConditonList.clear();
        userFromConditonList.addAll(parseAdCondition(userFromArray));
        try {
            // Failures in the channel boost are caught, so the remaining lists are still parsed.
            changePriorityByAdjust();//根据渠道调整优先级
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        JSONArray frequencyArray = adctrl.optJSONArray("frequency");
        frequencyConditionList.clear();
        frequencyConditionList.addAll(parseFrequencyAdCondition(frequencyArray));

        JSONArray jsonArray = adctrl.optJSONArray("close_mutex");
        adMutexConditionList.clear();
        adMutexConditionList.addAll(parseAdCondition(jsonArray));
        JSONArray closeInitArray = adctrl.optJSONArray("close_init");
        adInitConditionList.clear();
        adInitConditionList.addAll(parseAdCondition(closeInitArray));
        JSONArray closeLoadArray = adctrl.optJSONArray("close_load");
        adLoadConditionList.clear();
        adLoadConditionList.addAll(parseAdCondition(closeLoadArray));
        JSONArray closeShowArray = adctrl.optJSONArray("close_show");
        adShowConditionList.clear();
        adShowConditionList.addAll(parseAdCondition(closeShowArray));
        adInitValueList.clear();
        // Evaluated once here with no ad type; per-type load values come later from
        // loadAdLoadData.
        adInitValueList.addAll(getAdConditionVaules(adInitConditionList, null, null));
        JSONArray giftCtrlArray = adctrl.optJSONArray("gift_ctrl");
        adGiftConditonList.clear();
        adGiftConditonList.addAll(parseAdCondition(giftCtrlArray));
        JSONObject jsonobject = adctrl.optJSONObject("delay_ctrl");
        adDelayConditonList.clear();
        adDelayConditonList.addAll(parseAdDelayCondition(jsonobject));
        JSONArray adWeightArray = adctrl.optJSONArray("ad_weight");
        weightDatas = loadAppWeight(adWeightArray);
    }

    /**
     * Builds one FrequencyCondition per entry, with priority defaulting to 1 and ad_gap to 0. An
     * element that fails to parse is logged and skipped while the loop goes on.
     */
    public ArrayList<FrequencyCondition> parseFrequencyAdCondition(JSONArray adconditonList) {
        if (adconditonList == null) return new ArrayList<>();
        int length = adconditonList.length();
        ArrayList<FrequencyCondition> conditonList = new ArrayList<>(length);
        for (int i = 0; i < length; ++i) {
            JSONObject jsonobject = null;
            try {
                jsonobject = adconditonList.getJSONObject(i);
                FrequencyCondition adCondition = new FrequencyCondition();
                adCondition.expression = jsonobject.optString("condition");
                adCondition.value = jsonobject.optString("value");
                adCondition.priority = jsonobject.optInt("priority", 1);
                adCondition.ad_gap = jsonobject.optInt("ad_gap");
                conditonList.add(adCondition);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
        return conditonList;
    }

    /**
     * Builds one AdCondition per entry, with priority defaulting to 1. A bad element is skipped,
     * and a null array gives an empty list.
     */
    public ArrayList<AdCondition> parseAdCondition(JSONArray adconditonList) {
        if (adconditonList == null) return new ArrayList<>();
        int length = adconditonList.length();
        ArrayList<AdCondition> conditonList = new ArrayList<>(length);
        for (int i = 0; i < length; ++i) {
            JSONObject jsonobject = null;
            try {
                jsonobject = adconditonList.getJSONObject(i);
                AdCondition adCondition = new AdCondition();
                adCondition.expression = jsonobject.optString("condition");
                adCondition.value = jsonobject.optString("value");
                adCondition.priority = jsonobject.optInt("priority", 1);
                conditonList.add(adCondition);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
        return conditonList;
    }

    /**
     * Rebuilds the per-type platform lists from adopt, keyed by the hashCode of the ad type
     * string. adPlatformList, adDatas_AdIds and biddingDatas are cleared first. allAdDatas is
     * overwritten only for types that have platforms.
     */
    private void analyAdopt(JSONObject optJSONObject) throws JSONException {
        /*
        解析广告配置数据
        */
        Iterator<String> iterator = optJSONObject.keys();
        // The three collections below are cleared, but adMaxFillMap and allAdDatas are only
        // written per key, so entries for types missing from this config remain.
        if (iterator == null) return;
        adPlatformList.clear();
        adDatas_AdIds.clear();
        biddingDatas.clear();
        while (iterator.hasNext()) {
            String key = iterator.next();
            int hashCode = key.hashCode();
            //其中部分为计算数据
            JSONObject grouptemp = optJSONObject.optJSONObject(key);
            // max_filled defaults to 1, and anything below 1 is raised to 1.
            int maxfill = grouptemp.optInt("max_filled", 1);
            if (maxfill < 1) maxfill = 1;
            // Recorded even for types whose adnet is empty.
            adMaxFillMap.put(hashCode, maxfill);//设置此类广告平台的最大填充数目
            JSONArray adnet = grouptemp.optJSONArray("adnet");
            if (adnet == null || adnet.length() == 0) {//此时无广告平台需要应用缺省广告配置
                continue;
            }
            int length = adnet.length();
            ArrayList<AdsData> datas = new ArrayList<>(length);
            int i = 0;
            String platformName;
            double score;
            while (i < length) {
                JSONObject adPlatform = adnet.getJSONObject(i);
                platformName = adPlatform.optString("name");
                // Platforms whose SDK is not present in the app are skipped.
                if (!AdPlatform.isPlatformSdkIn(platformName)) {
                    LogUtils.d(" analyAdopt_Has not SDK: " + platformName);
                    ++i;
                    continue;
                }
                // score defaults to 0. Negative scores drop the platform, and scores above 10000
                // are capped, which keeps score below one priority step in sortAdDatas.
                score = adPlatform.optDouble("score", 0);
                if (score < 0) {//分数小于0时被过滤掉
                    ++i;
                    continue;
                }
                AdsData data = new AdsData(platformName, key);
                datas.add(data);
                // Added to the shared list only if no equal entry is already present.
                if (!adPlatformList.contains(data)) {
                    adPlatformList.add(data);
                }
                data.score = score;
                if (data.score > 10000) {//分数设置最大为10000
                    data.score = 10000;
                }
                data.adId = adPlatform.optString("placement_id");
                data.condition = adPlatform.optString("condition");
                // Runs before priorities are computed, and links this AdsData into AdManager's
                // bidding map.
                checkBidding(data);//检测是否是bidding平台广告
                // 最大展示次数(剔除默认条件)
                AdMaxImpressions defImpressions = new AdMaxImpressions();
                defImpressions.max_impressions = 1000;
                defImpressions.expression = "";
                defImpressions.priority = 0;
                data.maxImpressionsList.add(defImpressions);//默认为1000，之后args里面的数值会以condition的结果为依靠优先级来高于此数值
                JSONArray max_impressions = adPlatform.optJSONArray("max_impressions");
                if (max_impressions != null && max_impressions.length() != 0) {
                    int maxImpressionsLen = max_impressions.length();
                    JSONObject maxImpressionsItemObj;
                    AdMaxImpressions maxImpressions;
                    for (int j = 0; j < maxImpressionsLen; j++) {
                        maxImpressionsItemObj = max_impressions.getJSONObject(j);

                        maxImpressions = new AdMaxImpressions();
                        // value defaults to 1000 and is never below 3.
                        int maxImpValue = maxImpressionsItemObj.optInt("value", 1000);
                        if (maxImpValue < 3) maxImpValue = 3;
                        maxImpressions.max_impressions = maxImpValue;
                        maxImpressions.expression = maxImpressionsItemObj.optString("condition", "");

                        data.maxImpressionsList.add(maxImpressions);
                    }

                }

                // Lets ConditionUtils.ad pick among the default and the configured caps for this
                // type. With no pick, the 1000 default applies.
                int shuffleId = ConditionUtils.ad((List) data.maxImpressionsList, key, null, null);
                if (shuffleId != -1) {
                    data.current_impressions = data.maxImpressionsList.get(shuffleId);
                } else {
                    data.current_impressions = defImpressions;
                }
                //最大展示次数恢复
                AdImpressionsUtil.setHadImpressions(data);

                JSONArray priorityArray = adPlatform.optJSONArray("priority");
                // With no priority array, the platform gets a single unconditional priority of 1.
                if (priorityArray == null || priorityArray.length() == 0) {
                    Priority priority = new Priority();
                    priority.value = 1;
                    priority.condition = "";
                    data.priorityList.add(priority);
                } else {
                    int priorityLen = priorityArray.length();
                    JSONObject priorityObj;
                    Priority priority;
                    for (int j = 0; j < priorityLen; j++) {
                        priorityObj = priorityArray.getJSONObject(j);

                        priority = new Priority();
                        // value defaults to 1 and is clamped to 1..1000.
                        priority.value = priorityObj.optInt("value", 1);
                        if (priority.value < 1) priority.value = 1;
                        if (priority.value > 1000) priority.value = 1000;
                        priority.condition = priorityObj.optString("condition");

                        data.priorityList.add(priority);
                    }
                }
                // AdPriorityHelper resolves the current priority for this type from the candidate
                // list.
                data.current_priority = AdPriorityHelper.getInstance().getPriority(key, data.priorityList);
                // Pulls app-level ids out of the placement id and indexes the platform by id.
                setSpecifiedAdConfig(data);
                ++i;
            }
            // Each type's list is sorted before it is stored.
            sortAdDatas(datas);
            allAdDatas.put(hashCode, datas);
        }
    }

    /**
     * Only interstitial, video and banner types with one of five bidding platform names qualify.
     * When AdManager's bidding map is non-empty, this stores the AdsData on the matching entry and
     * appends it to biddingDatas. A missing entry throws inside the try, so that platform is not
     * appended.
     */
    private void checkBidding(AdsData adsData) {
        boolean canAdd = adsData.type.equals("interstitial") || adsData.type.equals("video") || adsData.type.equals("banner");
        if (!canAdd) return;
        boolean isBidding = "mobvistabidding".equals(adsData.name) || "inmobibidding".equals(adsData.name) || "pubmatic".equals(adsData.name) || "hybid".equals(adsData.name) || "fbidding".equals(adsData.name);
        if (isBidding) {
            try {
                List<AdsData> list = biddingDatas.get(adsData.type.hashCode());
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (AdManager.getInstance().mbiddingMap.size() > 0) {
                    AdManager.getInstance().mbiddingMap.get(adsData.type.hashCode()).get(adsData.name.hashCode()).adsData = adsData;
                    list.add(adsData);
                    biddingDatas.put(adsData.type.hashCode(), list);
                }
            } catch (Exception e) {//后台bidding广告平台名称填写错误
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * Orders by current_priority * 10000 + score, descending. Since score is at most 10000, one
     * priority step matches the whole score range: priority 2 with score 0 (20000) ranks above
     * priority 1 with score 9000 (19000). Equal keys are ordered by a coin flip.
     */
    private void sortAdDatas(ArrayList<AdsData> datas) {
        Collections.sort(datas, new Comparator<AdsData>() {
            @Override
            public int compare(AdsData o1, AdsData o2) {
                double data1 = o1.current_priority * 10000 + o1.score;
                double data2 = o2.current_priority * 10000 + o2.score;
                if (data1 < data2) {
                    return 1;
                } else if (data1 == data2) {
                    return new Random().nextInt(2) == 1 ? 1 : -1;
                }
                return -1;
            }
        });
    }

    /*{host}/{version}/1/{appkey}/{{city}}*/
    public String getUrlConfig(String host, String appKey, String city, String adSourceLang) {
        return "https://" + host + "/" + VER + "/1/" + appKey + "/" + city + "?t=" + com.zenratra.core.plugin.Constant.getUrlTimestamp();
    }

    /**
     * For each supported platform name, splits adId on "_". The first part becomes that platform's
     * app-level id field, and the second part, with the name and usually the ad type, forms a hash
     * key in adDatas_AdIds. Example: adId "abc_123" with type "banner" keys the entry by (name +
     * "123" + "banner").hashCode().
     */
    private void setSpecifiedAdConfig(AdsData adsData) {
        if (adsData == null) {
            return;
        }
        String adIdKey;
        String appId;
        if ("vungle".equals(adsData.name) && !TextUtils.isEmpty(adsData.adId)) {//格式:appid_123
            // This branch splits at the first underscore only, so the id part may itself contain
            // underscores. An underscore at position 0 skips the branch.
            int strLen1 = adsData.adId.indexOf("_");
            if (strLen1 > 0) {
                vungleAppId = adsData.adId.substring(0, strLen1);
                appId = adsData.adId.substring(strLen1 + 1);
                if (!TextUtils.isEmpty(appId)) {
                    adIdKey = "vungle" + appId + adsData.type;
                    adDatas_AdIds.put(adIdKey.hashCode(), adsData);
                }
            }
        }
        if ("ironsrc".equals(adsData.name) && !TextUtils.isEmpty(adsData.adId)) {//格式:appKey_123
            String[] datas = adsData.adId.split("_");
            if (datas.length >= 1) {
                ironsourceAppKey = datas[0];
                if (datas.length >= 2) {
                    appId = datas[1];
                    adIdKey = "ironsrc" + appId + adsData.type;
                    adDatas_AdIds.put(adIdKey.hashCode(), adsData);
                }
            }
        }
        if ("inmobi".equals(adsData.name) && !TextUtils.isEmpty(adsData.adId)) {//格式:appId_123
            String[] datas = adsData.adId.split("_");
            if (datas.length >= 1) {
                inmboiAppCountId = datas[0];
            }
        }
        if ("inmobibidding".equals(adsData.name) && !TextUtils.isEmpty(adsData.adId)) {//格式:appId_123
            String[] datas = adsData.adId.split("_");
            if (datas.length >= 1) {
                inmboibiddingAppCountId = datas[0];
            }
        }
        // Chartboost平台SDK不需要appId,但是需要placement值，请在admobid处填写Location字段
        if ("chartboost".equals(adsData.name) && !TextUtils.isEmpty(adsData.adId)) {
            // The placement comes from ChartBoostSDK.getPlacement, not from splitting the id.
            String placement = ChartBoostSDK.getPlacement(adsData.adId);
            adIdKey = "chartboost" + placement + adsData.type;
            adDatas_AdIds.put(adIdKey.hashCode(), adsData);
        }
        if ("unityads".equals(adsData.name) && !TextUtils.isEmpty(adsData.adId)) {//格式:gameId_placementId
            String[] datas = adsData.adId.split("_");
            if (datas.length >= 1) {
                unityGameId = datas[0];
                if (datas.length >= 2) {
                    String placementId = datas[1];
                    // This key leaves out the ad type, so the same placement used for two types
                    // shares one map slot.
                    adIdKey = "unityads" + placementId;
                    adDatas_AdIds.put(adIdKey.hashCode(), adsData);
                }
            }
        }
        if ("toutiao".equals(adsData.name) && !TextUtils.isEmpty(adsData.adId)) {//格式:appid_123_456
            String[] datas = adsData.adId.split("_");
            // Needs at least two parts before the app id is recorded.
            if (datas.length >= 2) {
                touTiaoAppId = datas[0];
            }
        }
    }


    /**
     * Maps an AdBase onto the entry of the current per-type list with the same adId, type and name
     * but a different object. It copies priority and load timestamps onto that entry and returns
     * it; otherwise it returns the input unchanged.
     */
    public AdBase replaceAd(AdBase adBase) {
        if (allAdDatas == null || allAdDatas.size() == 0) return adBase;
        ArrayList<AdsData> list = null;
        try {
            list = allAdDatas.get(adBase.type.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        // An object already in the current list is returned as is.
        if (list == null || list.isEmpty() || list.contains(adBase)) {
            return adBase;
        }
        AdsData temp;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            temp = list.get(i);
            boolean replace = adBase.adId.equals(temp.adId) && adBase.type.equals(temp.type) && adBase.name.equals(temp.name) && adBase != temp;
            if (replace) {
                // The cast requires adBase to be an AdsData.
                temp.current_priority = ((AdsData) adBase).current_priority;//当前优先级
                temp.adLoadedTime = adBase.adLoadedTime;
                temp.lastLoadFailedTime = adBase.lastLoadFailedTime;
                temp.adStartLoadTime = adBase.adStartLoadTime;
                return temp;
            }
        }
        return adBase;
    }

    //    命名规则
//    1    按照x轴相对屏幕的位置，计算出i区间的权重
//    2    用原始随机生成一个随机数，确定采用哪个区间的权重
//    3  最后的权重为1的i区间为 随机区间 （可以理解随机误差）
//    4  例子 广告位为 banner, 三个位置 随机误差占比为1
//    广告位  针对广告位 权重 占比 延时(ms)类型(int) 延时
//    0    50   40
//    1    30   200
//    -1      0   -1
    private ArrayList<ConditionDelay> parseAdDelayCondition(JSONObject jsonObject) {
        // "startpos" has the form "word:n". isBefore is true when the string contains "before",
        // and startpos takes n. Unlike the other parsers, a bad element ends the loop, and the
        // entries read before it are kept.
        if (jsonObject == null) return new ArrayList<>();
        String startposStr = jsonObject.optString("startpos");
        if (!TextUtils.isEmpty(startposStr)) {
            String[] strs = startposStr.split(":");
            if (strs.length == 2) {
                isBefore = startposStr.contains("before");
                startpos = Integer.parseInt(strs[1]);
            }
        }
        JSONArray adconditonList = jsonObject.optJSONArray("values");
        if (adconditonList == null) return new ArrayList<>();
        int length = adconditonList.length();
        ArrayList<ConditionDelay> conditonList = new ArrayList<>(length);
        JSONObject jobject = null;
        for (int i = 0; i < length; ++i) {
            try {
                jobject = adconditonList.getJSONObject(i);
                ConditionDelay adCondition = new ConditionDelay();
                adCondition.expression = jobject.optString("condition");
                adCondition.priority = jobject.optInt("priority", 1);
                adCondition.posweight = jobject.optString("posweight");
                adCondition.delaytime = jobject.optString("delaytime");
                adCondition.delaytype = jobject.optString("delaytype");

                conditonList.add(adCondition);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
                break;
            }
        }
        return conditonList;
    }

    /**
     * Both keep their previous values when startpos is missing or malformed.
     */
    public boolean isBefore;
    public int startpos;

    public AdDelay getAdDelay() {
        // Uses the delay rule ConditionUtils.ad picks and turns its three comma-separated
        // "key:value" strings into maps. With no pick, it returns a fresh AdDelay with its maps
        // left at their defaults.
        int shuffleId = ConditionUtils.ad(adDelayConditonList, null, null, null);
        AdDelay model = new AdDelay();
        if (shuffleId != -1) {
            ConditionDelay ad = ((ConditionDelay) adDelayConditonList.get(shuffleId));
            model.posweightMap = getMap(ad.posweight, ",");
            model.delaytimeMap = getMap(ad.delaytime, ",");
            model.delaytypeMap = getMap(ad.delaytype, ",");
        }
        return model;
    }

    /**
     * Passes id as the tags argument of ConditionUtils.ad. Returns the chosen rule's value, or ""
     * when there are no rules or none applies.
     */
    public String loadGift(String id) {
        if (adGiftConditonList != null && adGiftConditonList.size() > 0) {
            int shuffleId = ConditionUtils.ad(adGiftConditonList, null, id, null);
            if (shuffleId != -1) {
                AdCondition ad = ((AdCondition) adGiftConditonList.get(shuffleId));
                return ad.value;
            }
        }
        return "";
    }

    /**
     * Returns 0 for video, 1 for task, and -1 for neither. A draw from videoHasTask picks the
     * preferred kind, and the other kind is the fallback when its weight is positive and it has
     * something to show. Example: draw 0 with no video but an offer and weight "100:5" gives 1.
     */
    public int hasVideoOrTask(String tag) {
        final boolean hasVideo = AdManager.getInstance().hasVideo(tag);
        final boolean hasTask = AdManager.getInstance().sAdBoostModule == null ? false : AdManager.getInstance().sAdBoostModule.hasOffer();
        // -1 means both weights are closed, so the switch falls through to -1.
        int taskCan = videoHasTask();
        switch (taskCan) {
            case -1:
                break;
            case 0:
                if (hasVideo) {
                    return 0;
                }
                boolean hasTaskData = hasFillData(1) && hasTask;
                if (hasTaskData) {
                    return 1;
                }
                break;
            case 1:
                // When the draw picks task but no offer exists, this falls back to video if the
                // first weight is positive.
                if (!hasTask) {
                    boolean hasVideoData = hasFillData(0) && hasVideo;
                    if (hasVideoData) {
                        return 0;
                    }
                    break;
                }
                return 1;
        }
        return -1;
    }

    /**
     * Draws over videoTaskWeight: num runs from 0 to sum-1, and num >= first gives 1, otherwise 0.
     * "100:0" always gives 0, and "30:70" gives 1 about 70% of the time. Both parts <= 0 give -1,
     * a negative first part gives 1, and a negative second part gives 0. Malformed strings give
     * -1, and non-numeric parts throw NumberFormatException.
     */
    private int videoHasTask() {
        String weightSting = videoTaskWeight;
        if (TextUtils.isEmpty(weightSting)) {
            weightSting = "100:0";
        }
        String[] ss = weightSting.split(":");
        int num = 0;
        //规则方(运营方)数据
        int demandNumber = 0;
        //供给方(我方)请求比率
        int videoNumber = 0;
        int randomRatiao = 0;
        if (ss.length == 2) {
            demandNumber = Integer.parseInt(ss[0]);
            videoNumber = Integer.parseInt(ss[1]);
            if (videoNumber <= 0 && demandNumber <= 0) {
                return -1;
            }
            if (demandNumber < 0) {
                return 1;
            }
            if (videoNumber < 0) {
                return 0;
            }
            randomRatiao = videoNumber + demandNumber;
            Random r = new Random();
            num = r.nextInt(randomRatiao);
            if (num >= demandNumber) {
                return 1;
            } else {
                return 0;
            }
        }
        return -1;
    }

    /**
     * type 0 asks whether the first weight is positive and type 1 whether the second is. Any other
     * type, or a malformed string, gives false.
     */
    private boolean hasFillData(int type) {
        String weightSting = videoTaskWeight;
        if (TextUtils.isEmpty(weightSting)) {
            weightSting = "100:0";
        }
        String[] ss = weightSting.split(":");
        boolean canShow = false;
        int demandNumber = 0;
        int videoNumber = 0;
        if (ss.length == 2) {
            demandNumber = Integer.parseInt(ss[0]);
            videoNumber = Integer.parseInt(ss[1]);
            switch (type) {
                case 0:
                    if (demandNumber > 0) {
                        canShow = true;
                    }
                    break;
                case 1:
                    if (videoNumber > 0) {
                        canShow = true;
                    }
                    break;
            }
        }
        return canShow;
    }
}
