/*
 * Holds the ad settings parsed from the cached app config and lets placements query them.
 * initFromJson reads "last_app_cfg" from AppStart.cache and hands the campaign and push parts to
 * Campaign, OptionPush and Push. It then fills the public fields and the style map, sets
 * SelfConstant's template paths and downloads the page template if it is not yet unpacked.
 * getConditionStyleByName later picks one style for a placement from that map. State lives in one
 * eagerly created singleton, so values from an earlier call stay until overwritten.
 */
package com.ralvodex.adboost.model;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.FileUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpClient;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;
import com.ralvodex.adboost.SelfConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    private static final AdConfig instance = new AdConfig();

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return instance;
    }

    private String page_version = "p8";
    /**
     * Built from page_version at construction, so it is "/res/p/p8.zip"; page_version must stay
     * declared above it, since fields initialise in text order.
     */
    private String page_template_url = "/res/p/" + page_version + ".zip";
    public int launcher_style = 2;
    public int banner_style;
    public String native_btn_color;
    /*
     * 按名称分组的展示样式配置
     * */
    private HashMap<String, ArrayList<ConditionStyle>> showStyleMap = new HashMap<String, ArrayList<ConditionStyle>>(2);

    public int followtaskInterval;
    /**
     * Both are filled from the followtask strings parsed by getMap, with the same string keys and
     * integer values.
     */
    public final HashMap<String, Integer> taskCountMap = new HashMap<>();
    public final HashMap<String, Integer> taskTimeMap = new HashMap<>();

    public static void initFromJson() {
        // Nothing is parsed when no config is cached, so every field keeps its current value.
        String appCfg = AppStart.cache.getString("last_app_cfg");
        if (TextUtils.isEmpty(appCfg)) {
            return;
        }
        try {
            AdConfig conf = AdConfig.getInstance();
            Campaign.initFromJson();

            JSONObject json = new JSONObject(appCfg);
            if (json.has("push")) {
                Campaign.initPushSelfData(json.optJSONObject("push").optJSONArray("campaign"));
            }
            Campaign.initSelfNativeData(json.optJSONArray("campaign"));
            JSONObject adCtrlObj = json.optJSONObject("adtype_ctrl");
            // adtype_ctrl is required: if it is absent, adCtrlObj is null, this line throws, and
            // the outer catch skips all remaining steps, including OptionPush, template setup and
            // Push.
            conf.native_btn_color = adCtrlObj.optString("native_btn_color");

            if (adCtrlObj.has("banner_style")) {
                conf.banner_style = adCtrlObj.optInt("banner_style");
                // Values above 1 become 0, e.g. 3 gives 0, while a missing key leaves the previous
                // value.
                if (conf.banner_style > 1) {
                    conf.banner_style = 0;
                }
            }

            conf.followtaskInterval = adCtrlObj.optInt("followtask_interval");
            // optInt returns 0 for a missing or non-numeric key, so both cases take the default of
            // 259200 seconds.
            if (conf.followtaskInterval <= 0) {
                conf.followtaskInterval = 3 * 24 * 60 * 60; // 3 days
            }

            JSONObject followtaskObj = adCtrlObj.optJSONObject("followtask");
            if (followtaskObj != null) {
                HashMap<String, String> map1 = getMap(followtaskObj.optString("followtask_count"));
                HashMap<String, String> map2 = getMap(followtaskObj.optString("followtask_time"));
                try {
                    // Both maps are cleared before refilling; Integer.valueOf throws on a
                    // non-numeric value, which the inner catch logs, leaving only the entries
                    // copied before it.
                    conf.taskCountMap.clear();
                    conf.taskTimeMap.clear();

                    Set<Map.Entry<String, String>> entrySet = map1.entrySet();
                    for (Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it.hasNext(); ) {
                        Map.Entry<String, String> entry = it.next();
                        conf.taskCountMap.put(entry.getKey(), Integer.valueOf(entry.getValue()));
                    }

                    Set<Map.Entry<String, String>> entrySet2 = map2.entrySet();
                    for (Iterator<Map.Entry<String, String>> it = entrySet2.iterator(); it.hasNext(); ) {
                        Map.Entry<String, String> entry = it.next();
                        conf.taskTimeMap.put(entry.getKey(), Integer.valueOf(entry.getValue()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("task map parse exception" + e.getMessage());
                }
            }

            OptionPush.getInstance().loadOptPush(adCtrlObj.optString("optpush_cfg"));

            conf.showStyleMap = conf.loadStyleWeight(adCtrlObj.optJSONObject("showstyle"));
            // With page_version "p8" the unpacked directory is
            // <publicResourceDir>/<pubid>/template_p8/, the path OfferAdapter.hasOffer tests.
            SelfConstant.templatePath = Constant.publicResourceDir + File.separator + Constant.pubid + File.separator;
            SelfConstant.upZipTemplatePath = SelfConstant.templatePath + "template_" + conf.page_version + File.separator;
            // The download starts only when the unpacked directory is missing, so an existing
            // template is not refreshed here.
            if (!new File(SelfConstant.upZipTemplatePath).exists()) {
                downloadTemplate();
            }
            Push.getInstance().loadPush(json.optString("push"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("initFromJson Exception: " + e.getMessage());
        }
    }

    /**
     * Parses "key:val" pairs separated by commas, splitting each at its first colon. For
     * "a:1,b,:2,c:3:4" it yields {a=1, c=3:4}: "b" has no colon and ":2" has an empty key. An
     * empty input gives an empty map, never null.
     */
    private static HashMap<String, String> getMap(String keyValString) {
        String[] keyVals = keyValString.split(",");
        HashMap<String, String> map1 = new HashMap<>();
        for (String val : keyVals) { //"key:val"
            int i = val.indexOf(":");
            if (i != -1) {
                String key = val.substring(0, i);
                String value = val.substring(i + 1);

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map1.put(key, value);
                }
            }
        }

        return map1;
    }

    private static void downloadTemplate() {
        // The result arrives through the callback; a failure is only logged, so the template stays
        // missing until a later initFromJson call finds the directory absent and tries again.
        HttpClient.get(new Request(Constant.getUrlTemplate(Constant.currentDomain, getInstance().page_template_url)), new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e("download template error: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                FileOutputStream fileOutputStream = null;
                try {
                    File file = new File(SelfConstant.templatePath);
                    file.mkdirs();
                    File templateFileZip = new File(file, "template.zip");
                    if (templateFileZip.exists()) {
                        templateFileZip.delete();
                    }
                    fileOutputStream = new FileOutputStream(templateFileZip);
                    fileOutputStream.write(response.responseContent);
                    fileOutputStream.flush();
                    // The zip is kept under templatePath and unpacked into upZipTemplatePath, the
                    // directory whose existence initFromJson and hasOffer test.
                    FileUtils.unzipFiles(templateFileZip, SelfConstant.upZipTemplatePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("download template Exception: " + e.getMessage());
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

        });

    }


    /*
     * 加载控制配置
     * */
    private HashMap<String, ArrayList<ConditionStyle>> loadStyleWeight(JSONObject jsonObject) {
        // Maps each key of "showstyle" to its list of ConditionStyle entries. priority defaults to
        // 1 when absent, and title prefers a "title_<language>" key over plain "title". A null
        // object gives a null map, which getConditionStyleByName treats as having no style.
        String language = Constant.language;
        if (jsonObject == null) {
            return null;
        }
        HashMap<String, ArrayList<ConditionStyle>> poolMap = new HashMap<>();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            try {
                String styleName = iter.next();
                JSONArray list = jsonObject.optJSONArray(styleName);
                if (list == null) {
                    return null;
                }
                int listSize = list.length();
                ArrayList<ConditionStyle> arrayList = new ArrayList<>(listSize);
                for (int i = 0; i < listSize; i++) {
                    JSONObject jobj1 = (JSONObject) list.get(i);
                    ConditionStyle ins = new ConditionStyle();
                    ins.expression = jobj1.optString("condition");
                    ins.priority = jobj1.optInt("priority", 1);
                    ins.weight = jobj1.optString("weight");
                    ins.closepos = jobj1.optInt("closepos");
                    ins.closedelay = jobj1.optInt("closedelay");
                    String langTitle = "title_" + language;
                    if (jobj1.has(langTitle)) {
                        ins.title = jobj1.optString(langTitle);
                    } else {
                        ins.title = jobj1.optString("title");
                    }
                    ins.showdecorate = jobj1.optString("showdecorate");
                    arrayList.add(ins);
                }
                poolMap.put(styleName, arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(" JSONException: " + e.getMessage());
            }
        }
        return poolMap;
    }

    /**
     * Chooses one style for a placement in two passes. First it keeps only entries whose
     * expression ConditionUtils.app accepts. Then a non-empty expression wins if its priority
     * beats the highest seen so far, while an empty expression is taken only if nothing has been
     * chosen yet. Example: [empty, p1, p3, p2] picks p3; [p2, empty] picks p2; [empty, empty]
     * picks the first. Returns null for an unknown key or when nothing is chosen.
     */
    public ConditionStyle getConditionStyleByName(String key) {
        if (showStyleMap == null || !showStyleMap.containsKey(key)) {
            return null;
        }
        List<ConditionStyle> list = showStyleMap.get(key);
        List<ConditionStyle> styleList = new ArrayList<>();
        for (ConditionStyle item : list) {
            if (ConditionUtils.app(item.expression, null, null, null)) {
                styleList.add(item);
            }
        }
        int index = -1;
        int maxPriority = -1;
        for (int i = 0; i < styleList.size(); i++) {
            if (TextUtils.isEmpty(styleList.get(i).expression)) {
                if (index != -1) {
                    continue;
                }
            } else if (styleList.get(i).priority <= maxPriority) {
                continue;
            } else {
                maxPriority = styleList.get(i).priority;
            }
            index = i;
        }

        if (styleList.size() <= 0 || index < 0 || index >= styleList.size()) {
            return null;
        } else {
            return styleList.get(index);
        }
    }

}
