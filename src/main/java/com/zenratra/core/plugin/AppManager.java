/*
 * Fetches an encrypted JSON configuration from the server, caches it, and copies its values into
 * the static fields of Constant. The flow has three steps: checkUpdateData sends a HEAD request
 * and compares the Date header with the last one cached. If the date changed, updateData downloads
 * and validates the body and stores it under "last_app_cfg", "last_app_campaign" and
 * "last_app_task"; a test device detected by its bluetooth name takes the config from a separate
 * test domain instead. Every successful download, and the first unchanged check, ends in
 * loadAppInfo, which parses the cached config and fires BaseAgent.updateCallback.
 */
package com.zenratra.core.plugin;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenratra.core.utils.CommonUtils;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LocalUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理服务器获取到的配置信息，以及本地常量的初始化
 */
public final class AppManager{

    // 最近一次拿到的在线参数列表
    private HashMap<String, String> OnlineParametersMap = new HashMap<>(1);

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and the
     * JVM's class initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final AppManager instance = new AppManager();
    }

    private AppManager() {
    }

    public static AppManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Fills Constant from the cache, locale, device and manifest metadata; it dereferences
     * AppStart.cache, so AppStart.initialize must have run first.
     */
    public void initLocalAppData() {
        Constant.cty = CommonUtils.getCty();
        Constant.ip = AppStart.cache.getString("ip");
        Constant.ipfeature = AppStart.cache.getString("ipfeature");
        Constant.iseu = AppStart.cache.getInt("is_eu");
        Constant.language = LocalUtils.getLanguage();
        Constant.memory = DeviceUtils.getTotalMemory(AppStart.mApp);
        Constant.agreePolicy = AppStart.cache.getBoolean("agree_policy");
        Constant.confirm_gdpr = AppStart.cache.getBoolean("confirm_gdpr");

        //gdpr
        String gdprToken = AppUtils.getMetaDataInApp(AppStart.mApp, "ACCOUNT_TOKEN");
        // An absent "agree_children" value yields 20.
        Constant.agreeChildren = AppStart.cache.getInt("agree_children", 20);

        // 检查accountToken
        if (TextUtils.isEmpty(gdprToken)) {
            LogUtils.d(" ACCOUNT_TOKEN is null.");
        } else {
            // Every '@' is stripped from the manifest token, so "@abc@" becomes "abc".
            Constant.accountToken = gdprToken.replace("@", "");
        }

        // 非欧盟用户直接同意隐私政策
        if (Constant.showPolicy && Constant.iseu == 0) {
            // Consent is forced only in memory when showPolicy is on and is_eu is 0; the cached
            // agree_policy and confirm_gdpr values are left unchanged.
            Constant.agreePolicy = true;
            Constant.confirm_gdpr = true;
        }

        LogUtils.d("gdpr info confirm_gdpr=" + Constant.confirm_gdpr + ",iseu=" + Constant.iseu + ",agree=" + Constant.agreePolicy);

        // 恢复缓存中的pubid
        String cache_id = AppStart.cache.getString("pubid");
        if (!TextUtils.isEmpty(cache_id)) {
            // This cached pubid is only a starting value: loadAppInfo later overwrites
            // Constant.pubid with the config value, or with "".
            Constant.pubid = cache_id;
        }
    }

    // 获取服务器上的配置信息，并对一些常数初始化
    public void updateData() {
        // With no network it returns at once, so neither the cache nor Constant changes.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            return;
        }

        // 获取配置地址
        String url = Constant.getUrlConfig(Constant.currentDomain, Constant.appkey, Constant.cty, Constant.language);
        // The callback runs on whatever thread HttpUtils delivers it on, and it writes cache
        // entries and Constant fields from there.
        HttpUtils.get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e(e.getMessage());
                return;
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String body = new String(response.responseContent, "utf-8");
                    // The body is UTF-8 text that is decoded with the app key before JSON parsing;
                    // a wrong key or a bad body throws, and the catch below only logs it.
                    String dBody = LocalUtils.decode(body, Constant.appkey);
                    if (AppUtils.getMetaDataInDeubg(AppStart.mApp, "SHOW_ADCONFIGS_JSON"))
                        LogUtils.d("onResponse:\n"+dBody);

                    JSONObject json = new JSONObject(dBody);

                    String remote_ad = json.optString("cfg");

                    // 是否为测试设备
                    boolean isTestDevice = isTestDeviceDebugModle(AppStart.mApp);
                    LogUtils.d("is isTestDevice: " + isTestDevice);
                    // A test device takes the separate test-config path and returns, so the
                    // version comparison and the loadAppInfo call below are skipped for it.
                    if (isTestDevice) {
                        getRemoteTestData();
                        return;
                    }

                    // The cache is rewritten only when the server sends a non-empty version
                    // different from Constant.version; an equal version keeps the cached config.
                    String remoteCurrentVersion = json.optString("version");
                    // 版本不同时更新本地配置
                    if (!TextUtils.isEmpty(remoteCurrentVersion) && !remoteCurrentVersion.equals(Constant.version)) {

                        // 测试配置中的ad_weight格式是否有错,有错则抛弃
                        if (appCfgIsRight(remote_ad)) {
                            // Campaign and task are stored only together with a cfg that passed
                            // validation, so the three cache entries always come from the same
                            // response.
                            String campaign = json.optString("campaign");
                            String task = json.optString("task");

                            // 更新本地配置
                            AppStart.cache.put("last_app_cfg", remote_ad);
                            AppStart.cache.put("last_app_campaign", campaign);
                            AppStart.cache.put("last_app_task", task);
                        } else
                            LogUtils.e("the remote_ad weight configs is error, use location configs.");
                    }
                    // Runs whether or not the cache was just replaced, so the current cached
                    // config is always re-applied after a successful response.
                    loadAppInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns false when cfg is not JSON or lacks adtype_ctrl or ad_weight, because the resulting
     * exception is caught. The weight is checked only when ad_weight holds exactly one entry:
     * [{"weight":"0:0"}] or an empty weight is rejected, but a two-entry array passes even if
     * every weight is "0:0".
     */
    private boolean appCfgIsRight(String remote_ad) {
        try {
            JSONObject data = new JSONObject(remote_ad);
            JSONObject adtype_ctrl = data.optJSONObject("adtype_ctrl");
            JSONArray ad_weight = adtype_ctrl.optJSONArray("ad_weight");

            // 获取配置中广告权重
            if (ad_weight.length() == 1) {
                JSONObject obj = (JSONObject) ad_weight.get(0);
                String weight = obj.optString("weight");
                // weight权重格式有错误
                if (TextUtils.isEmpty(weight) || "0:0".equals(weight))
                    return false;
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 测试设备获取远端的测试配置数据
     */
    private void getRemoteTestData() {
        // 向测试域名发请求 获取测试数据
        String url = Constant.getUrlConfig("test.config.example", Constant.appkey, Constant.cty, Constant.language);
        // Fetches from the fixed test domain with the same key, country and language parameters as
        // the normal request.
        HttpUtils.get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.d("获取远端更新测试数据失败onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String body = new String(response.responseContent, "utf-8");
                    String dBody = LocalUtils.decode(body, Constant.appkey);
                    if (AppUtils.getMetaDataInDeubg(AppStart.mApp, "SHOW_ADCONFIGS_JSON"))
                        LogUtils.d("获取远端更新测试数据成功 onResponse:\n"+dBody);

                    JSONObject remoteJson = new JSONObject(dBody);
                    String remote_test_ad = remoteJson.optString("cfg");

                    // 测试配置中的ad_weight格式是否有错,有错则抛弃
                    if (appCfgIsRight(remote_test_ad)) {
                        String campaign = remoteJson.optString("campaign");
                        String task = remoteJson.optString("task");

                        // 保存最近一下下载的远端广告数据
                        AppStart.cache.put("last_app_cfg", remote_test_ad);
                        AppStart.cache.put("last_app_campaign", campaign);
                        AppStart.cache.put("last_app_task", task);
                        // Stores the success time in seconds, not milliseconds, under
                        // "update_data_time".
                        long currentTime = System.currentTimeMillis() / 1000;
                        // 记录本次更新测试数据的时间
                        AppStart.cache.putLong("update_data_time", currentTime);
                    } else {
                        LogUtils.e("获取远端更新测试数据onResponse中weight权重配置格式有误, use location configs.");
                        // 没拿到 调整更新时间，下一小时再获取
                        long updateTestDataTime = (System.currentTimeMillis() / 1000 - Constant.onresumeUpdateTime) + 3600;
                        AppStart.cache.putLong("update_data_time", updateTestDataTime);
                    }
                    // Runs whether the test config was accepted or rejected, so a rejected
                    // download re-applies the previously cached config.
                    loadAppInfo();
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

    //判断当前是否为测试机
    public boolean isTestDeviceDebugModle(Context context) {
        // A null context counts as not a test device.
        LogUtils.d("[isTestDeviceDebugModle] start check device modle");
        if (context == null) {
            return false;
        }
        boolean isTestDevice = false;
        try {
            String bluetoothName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            // Matches only when the secure setting "bluetooth_name" equals this exact string, case
            // included; a missing setting or a read error gives false.
            isTestDevice = "sample_Android_Test_Device".equals(bluetoothName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("[isTestDeviceDebugModle] Device has open debugModle: " + isTestDevice);
        return isTestDevice;
    }


    /**
     * Builds a map of store entries keyed by "name"; a null or empty array gives an empty map.
     */
    private Map<String, MarketInfo> loadMarketInfo(JSONArray json) {
        Map<String, MarketInfo> infos = new HashMap<String, MarketInfo>();
        if (json == null || json.length() == 0) {
            return infos;
        }

        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject market = (JSONObject) json.get(i);

                MarketInfo marketInfo = new MarketInfo();
                marketInfo.name = market.optString("name");
                marketInfo.pkgname = market.optString("pkgname");
                marketInfo.uri = market.optString("uri");
                marketInfo.weburl = market.optString("weburl");
                // Entries with the same name overwrite each other, so the last one wins. If an
                // element is not an object, parsing stops there, but the entries already read are
                // kept.
                infos.put(marketInfo.name, marketInfo);
            }
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return infos;
    }

    /**
     * A null array gives an empty list, and a missing "priority" defaults to 1. A non-object
     * element ends the loop, keeping the conditions parsed before it.
     */
    private List<Condition> loadCondition(JSONArray json) {
        List<Condition> datas = new ArrayList<>();
        if (json == null) {
            return datas;
        }
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject ctrl = (JSONObject) json.get(i);

                Condition condition = new Condition();
                condition.expression = ctrl.optString("condition");
                condition.priority = ctrl.optInt("priority", 1);
                datas.add(condition);
            }
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return datas;
    }

    /**
     * Does nothing when nothing is cached. If parsing throws partway through, the Constant fields
     * already set stay set, while isLoadComplete and the callback are skipped.
     */
    public void loadAppInfo() {
        String value = AppStart.cache.getString("last_app_cfg");
        if (TextUtils.isEmpty(value)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(value);

            // 控制台log打印
            if (json.optInt("debug") == 1) {
                // A debug value of 1 can only switch logging on; any other value leaves the
                // current log setting as it is.
                LogUtils.setDebug(true);
            }
            Constant.category = json.optString("category");
            Constant.servers_url = json.optString("servers_url");
            Constant.pub_account = json.optString("pubaccount");
            Constant.appfeature = json.optString("appfeature");
            Constant.icon = json.optString("icon");

            // 保存本地定义的一些广告控制条件
            Constant.ctrlDatas = loadCondition(json.optJSONArray("ctrl"));

            if (!TextUtils.isEmpty(Constant.icon)) {
                // A relative icon path is resolved against the current domain and then prefetched
                // into the image cache.
                Constant.icon = Constant.getUrlResource(Constant.currentDomain, Constant.icon);
                ImgLoader.getInstance().cacheImg(Constant.icon);
            }

            // A missing pubid clears Constant.pubid to "", which discards the value that
            // initLocalAppData restored from the cache.
            String pubId = json.optString("pubid");
            if (!TextUtils.isEmpty(pubId)) {
                Constant.pubid = pubId;
            } else {
                Constant.pubid = "";
            }

            // The app id is also cached under "_pid"; a missing id clears Constant.pid but leaves
            // the cached "_pid" as it was.
            String pid = json.optString("appid");
            if (!TextUtils.isEmpty(pid)) {
                Constant.pid = pid;
                if (null != AppStart.cache)
                    AppStart.cache.put("_pid", pid);
            } else {
                Constant.pid = "";
            }

            //获取更新机制的配置
            JSONObject startUpdateManaJson = json.optJSONObject("update");
            // Only positive intervals replace the current ones, so a missing or 0 "push", "start",
            // "geo" or "onresume" keeps the previous value. The geo interval goes to the cache
            // rather than to Constant.
            if (startUpdateManaJson != null) {
                int pushUpdateTime = startUpdateManaJson.optInt("push");
                if (pushUpdateTime > 0) {
                    Constant.pushUpdateTime = pushUpdateTime;
                }
                int startUpdateTime = startUpdateManaJson.optInt("start");
                if (startUpdateTime > 0) {
                    Constant.startUpdateTime = startUpdateTime;
                }
                int geoUpdateTime = startUpdateManaJson.optInt("geo");
                if (geoUpdateTime > 0) {
                    AppStart.cache.putInt("geo_update_time", geoUpdateTime);
                }
                int onresumeUpdateTime = startUpdateManaJson.optInt("onresume");
                if (onresumeUpdateTime > 0) {
                    Constant.onresumeUpdateTime = onresumeUpdateTime;
                }
            }

            // 在此处解析出 自定义在线参数列表
            JSONObject appObject = json.optJSONObject("app");
            if (appObject != null) {
                analyOnlineParameters(appObject);
            }

            // 在此处解析出channel_adnet的配置
            if (appObject != null) {
                initChannelAdnetCtrl(appObject);
            }

            JSONObject adtypeObject = json.optJSONObject("adtype_ctrl");
            // The first-start time is set only when the config has adtype_ctrl; it is written
            // once, in milliseconds, and is reused from the cache after that.
            if (adtypeObject != null) {
                //初始化首次启动时间
                Constant.firstStartTime = AppStart.cache.getLong("app_first_start_time");
                if (Constant.firstStartTime <= 0) {
                    Constant.firstStartTime = System.currentTimeMillis();
                    AppStart.cache.putLong("app_first_start_time", Constant.firstStartTime);
                }

                Constant.adjust_purchase_token = adtypeObject.optString("adjust_purchase_token");
                Constant.adjust_sku_token = adtypeObject.optString("adjust_sku_token");
                // sys_log_ctrl becomes 1 only when the expression evaluates true through
                // ConditionUtils.app with empty arguments; a missing or empty expression gives 0.
                if (adtypeObject.has("sys_log_ctrl")) {
                    String sys_log_ctrl = adtypeObject.optString("sys_log_ctrl");
                    if (TextUtils.isEmpty(sys_log_ctrl))
                        Constant.sys_log_ctrl = 0;
                    else
                        Constant.sys_log_ctrl = ConditionUtils.app(sys_log_ctrl, "", "", "") ? 1 : 0;
                } else {
                    Constant.sys_log_ctrl = 0;
                }
            }

            // A missing "appinfo" array replaces the market map with an empty one.
            Constant.marketInfos = loadMarketInfo(json.optJSONArray("appinfo"));

            // The flag is set only after every field above has been applied without an exception.
            Constant.isLoadComplete = true;

            //加载远端配置后，通知接口层
            if (BaseAgent.updateCallback != null) {
                // The listener is notified on the thread that called loadAppInfo, which is the
                // HTTP callback thread when the call comes from a download.
                BaseAgent.updateCallback.onCall();
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    // 加载运营后台自定义在线参数列表
    private void analyOnlineParameters(JSONObject appObject) {
        // Builds a fresh map and then swaps the field, so a reader sees either the old parameter
        // set or the new one, never one half filled.
        HashMap<String, String> onlineParametersMap = new HashMap<>();
        Iterator<String> it = appObject.keys();
        while (it.hasNext()) {
            // Keys are trimmed before they are stored, so lookups must use the trimmed key. Each
            // value is read as a string, so nested JSON is stored as its text.
            String key = it.next().trim();
            String value = appObject.optString(key);
            onlineParametersMap.put(key, value);
        }
        OnlineParametersMap = onlineParametersMap;
    }

    /**
     * 获取预设在云端的在线参数key对应的值
     * OnlineParametersMap为最近一次解析出的在线参数列表
     */
    public String getOnlineParameters(String param) {
        // A missing key, or an empty map, returns "" rather than null.
        if (OnlineParametersMap != null && OnlineParametersMap.size() > 0 && OnlineParametersMap.containsKey(param)) {
            return OnlineParametersMap.get(param);
        }
        return "";
    }

    /**
     * 解析出channel_adnet配置信息
     */
    private void initChannelAdnetCtrl(JSONObject appObject) {
        // An absent or empty channel_adnet string returns before the clear below, so the previous
        // channelMap is kept.
        String channelJsonString = appObject.optString("channel_adnet");
        if (TextUtils.isEmpty(channelJsonString)) {
            return;
        }

        if (Constant.channelMap == null) {
            Constant.channelMap = new HashMap<>();
        }
        Constant.channelMap.clear();

        try {
            // Parses "key:value" pairs separated by ';' and lower-cases both sides, so
            // "Ch1:AdA;ch2:adb" gives {ch1=ada, ch2=adb}. A pair that does not split into exactly
            // two parts, such as "a:b:c" or "a", is skipped.
            String[] key_value = channelJsonString.split(";");
            for (String s : key_value) {
                String[] key_values = s.split(":");
                if (key_values.length == 2) {
                    Constant.channelMap.put(key_values[0].toLowerCase(), key_values[1].toLowerCase());
                    LogUtils.d(" channelJson: " + key_values[0] + " - " + key_values[1]);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return;
        }
    }

    /**
     * 检测更新数据，先发head请求，对比响应头Date，如果有改变，则更新
     */
    private boolean isFirstLaunch = true;

    /**
     * The HEAD request exists only to read the server's Date header. isFirstLaunch ensures that an
     * unchanged date still loads the cached config once per instance; later unchanged checks do
     * nothing.
     */
    public void checkUpdateData() {

        String url = Constant.getUrlConfig(Constant.currentDomain, Constant.appkey, Constant.cty, Constant.language);
        HttpUtils.head(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e(" 检查更新数据head请求失败: " + e.getMessage());
                return;
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A response without a Date header throws here, and the catch below only logs
                    // it, so nothing is updated.
                    String newDate = response.responseHeader.get("Date").get(0);
                    LogUtils.d(" onResponse newDate: " + newDate);
                    if (newDate != null) {
                        String old_Date = AppStart.cache.getString("DATE");
                        LogUtils.d("onResponseold Date: " + old_Date);
                        if (newDate.equals(old_Date)) {
                            LogUtils.d(" 检查是否要更新数据，onResponse 新旧数据相等,不需要更新本地数据.");
                            // 首次启动时加载本地缓存的配置
                            if (isFirstLaunch) {
                                // An unchanged date loads the cached config only on the first
                                // check; isFirstLaunch is then cleared.
                                LogUtils.d(" 加载本地缓存配置");
                                loadAppInfo();
                                isFirstLaunch = false;
                            }
                        } else {
                            // The new date is cached before the download starts, so if updateData
                            // then fails, the next check with the same date will not retry it.
                            AppStart.cache.putString("DATE", newDate);
                            updateData();
                            isFirstLaunch = false;
                        }
                    } else {
                        LogUtils.d("newDate: " + newDate + " -> retuen");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

}
