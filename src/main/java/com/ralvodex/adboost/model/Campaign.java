/*
 * Parses ad campaign definitions from JSON into shared static collections for other code to read:
 * optionMap keyed by adtype, selfNativeDatas grouped by entry, and pushSelfAdDatas. Each init
 * method refills its own collection through getSelfAdData. getSelfAdData builds SelfAdData cards
 * with localized text and resolves icon URLs. It also filters images and videos, drops cards
 * without a positive weight and sorts the rest by descending weight. initFromJson reads its input
 * from the AppStart cache and, after its first parse that completes without error, starts the
 * interstitial and native caching once.
 */
package com.ralvodex.adboost.model;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaign {
    //转换型广告数据列表
    public static final HashMap<String, ArrayList<SelfAdData>> optionMap=new HashMap<>(3);
    //单主题自定义数据
    public static final HashMap<String, SelfAdData> cacheDataMap = new HashMap<>(4);
  //自定义原生广告数据
    public static final ArrayList<SelfNativeData> selfNativeDatas=new ArrayList<>();
    //自定义push数据
    public static final ArrayList<SelfAdData> pushSelfAdDatas=new ArrayList<>(4);
    /**
     * Set by cacheData and never reset, so the DataAdapter calls run at most once for the life of
     * this class, even if initFromJson runs again.
     */
    private static boolean initCache = false;

    public static void initFromJson(){
        // Input is a JSON array stored under "last_app_campaign"; each element needs an adtype
        // string and a contents array. With no stored value, optionMap and the one-time caching
        // are left untouched.
        String jsonstr= AppStart.cache.getString("last_app_campaign");
        if(TextUtils.isEmpty(jsonstr)) return;

        try {
            // Cleared only once a non-empty string is found; if parsing then fails part-way, the
            // map keeps only the entries added before the failure and cacheData is skipped.
            optionMap.clear();
            JSONArray list = new JSONArray(jsonstr);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObject=(JSONObject)list.get(i);
                String adtype=jsonObject.optString("adtype");
                ArrayList<SelfAdData> sds=getSelfAdData(adtype, jsonObject.optJSONArray("contents"),true);
                optionMap.put(adtype, sds);
            }
            cacheData();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("initFromJson Exception: "+e.getMessage());
        }
    }

    /**
     * Only the first call reaches DataAdapter; later calls do nothing because initCache stays
     * true.
     */
    private static void cacheData() {
        if(!initCache) {
            initCache =true;
            DataAdapter.cacheSelfAdData("interstitial");
            DataAdapter.cacheSelfAdData("native");
        }
    }

    public static void initSelfNativeData(JSONArray jsonArray){
            try {
                // Cleared before the null check, so null or an empty array empties the list,
                // unlike initPushSelfData, which returns early on null.
                selfNativeDatas.clear();
                if(jsonArray!=null&&jsonArray.length()>0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        SelfNativeData nativedata = new SelfNativeData();
                        nativedata.entry = jsonObject.optString("entry");
                        // The entry string is passed as the adtype argument; a missing contents
                        // array yields an empty list, not null.
                        nativedata.contents = getSelfAdData(nativedata.entry, jsonObject.optJSONArray("contents"), true);
                        selfNativeDatas.add(nativedata);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("initSelfNativeData Exception: "+e.getMessage());
            }

    }

    public static void initPushSelfData(JSONArray jsonArray){
        // Returns before clearing, so a null input keeps the previous push data.
        if(jsonArray==null) return;
        try {
            pushSelfAdDatas.clear();
            // getSelfAdData catches its own errors and never returns null, so addAll may receive a
            // partial list but does not fail.
            pushSelfAdDatas.addAll(getSelfAdData("push",jsonArray,true));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("initPushSelfData Exception: "+e.getMessage());
        }
    }

    /**
     * 为转化型广告、自定义推荐广告、自定义原生广告、自定义push广告提供的获取自定义广告内容方法
     * @param jsonArray  包含自定义广告内容的数组
     */
    private static ArrayList<SelfAdData> getSelfAdData(String adtype,JSONArray jsonArray,boolean loadImage){
        if(jsonArray==null) return new ArrayList<>();
        // Localized fields are looked up as key + "_" + language first, with the plain key as
        // fallback; with language "de", a card uses "title_de" when present and otherwise "title".
        // The check uses has, so a present but empty localized value still wins.
        String language= Constant.language;
        int length=jsonArray.length();
        ArrayList<SelfAdData> sds=new ArrayList<>(length);
        try {
            JSONObject item = null;
            JSONArray arr = null;
            SelfAdData card = null;
            for (int i = 0; i < length; i++) {

                // This cast is outside the per-item try, so a non-object element jumps to the
                // outer catch, which returns the cards built so far, unsorted.
                item = (JSONObject) jsonArray.get(i);

                // An error inside one item, such as a bad image or video entry, skips only that
                // item and the loop moves on.
                try {

                    card = new SelfAdData();
                    card.name = item.optString("name");
                    if(item.has("title_" + language))
                        card.title = item.optString("title_" + language);
                    else
                        card.title = item.optString("title");
                    if(item.has("sdesc_" + language))
                        card.sdesc = item.optString("sdesc_" + language);
                    else
                        card.sdesc = item.optString("sdesc");
                    if(item.has("ldesc_" + language))
                        card.ldesc = item.optString("ldesc_" + language);
                    else
                        card.ldesc = item.optString("ldesc");
                    if(item.has("offer_title_" + language))
                        card.offer_title = item.optString("offer_title_" + language);
                    else
                        card.offer_title = item.optString("offer_title");
                    if(item.has("offer_sdesc_" + language))
                        card.offer_sdesc = item.optString("offer_sdesc_" + language);
                    else
                        card.offer_sdesc = item.optString("offer_sdesc");
                    if(item.has("offer_ldesc_" + language))
                        card.offer_ldesc = item.optString("offer_ldesc_" + language);
                    else
                        card.offer_ldesc = item.optString("offer_ldesc");
                    card.condition = item.optString("condition");//广告条件属性值
                    card.pkgname = item.optString("pkgname");
                    card.icon = item.optString("icon");
                    card.action = item.optString("action");
                    card.uri = item.optString("uri");
                    card.weburl = item.optString("weburl");
                    // optInt gives 0 when the key is missing or not numeric, so such cards are
                    // dropped by the weight check below.
                    card.weight = item.optInt("weight");
                    card.tasktype = item.optString("tasktype");
                    card.socialid = item.optString("socialid");
                    card.pageid = item.optString("pageid");
                    card.feature = item.optString("feature");
                    card.coins = item.optInt("coins");
                    card.pub_account = item.optString("pubaccount");
                    card.ad_pubid = item.optString("ad_pubid");
                    JSONObject mj =item.optJSONObject("market");
                    card.market = loadMarketInfo(mj);
                    card.duration = item.optInt("duration");
                    card.videoenable = item.optInt("videoenable");
                    if (card.weight <= 0) continue;

                    if (!TextUtils.isEmpty(card.icon)) {
                        // The scheme test matches anywhere in icon; a value without one is treated
                        // as a path on Constant.currentDomain and made into a full URL by
                        // Constant.getUrlResource.
                        if (!card.icon.contains("http://") && !card.icon.contains("https://")) {
                            String url = Constant.getUrlResource(Constant.currentDomain, card.icon);
                            card.iconurl = url;
                        } else {
                            card.iconurl = card.icon;
                        }
                    }
                    if(!TextUtils.isEmpty(card.iconurl)){
                        // Each kept card with an icon hands its resolved URL to ImgLoader.cacheImg
                        // during parsing, before any caller asks for the card.
                        ImgLoader.getInstance().cacheImg(card.iconurl);
                    }
                    arr = item.optJSONArray("img");
                    if (arr != null && arr.length() > 0) {
                        ArrayList<SelfImageInfo> sifs = new ArrayList<>(arr.length());
                        JSONObject jtemp = null;
                        for (int k = 0; k < arr.length(); k++) {
                            jtemp = (JSONObject) arr.get(k);
                            String type = jtemp.optString("type");
                            String resolu = jtemp.optString("resolution");
                            // Only entries whose resolution splits on "x" into exactly two parts
                            // are kept: "720x1280" passes, but "720" and "720x1280x2" do not. The
                            // resolution itself is not stored, and card.img can end up an empty
                            // list.
                            if (!TextUtils.isEmpty(resolu) && resolu.split("x").length == 2) {
                                SelfImageInfo sif = new SelfImageInfo();
                                sif.imgtype = type;
                                sif.imgurl = jtemp.optString("imgurl");
                                sifs.add(sif);
                            }
                        }
                        card.img = sifs;
                    }
                    arr = item.optJSONArray("video");
                    if (arr != null && arr.length() > 0) {
                        List<SelfVideoInfo> sifs = new ArrayList<>();
                        JSONObject jsonObject = null;
                        for (int k = 0; k < arr.length(); k++) {
                            jsonObject = (JSONObject) arr.get(k);
                            SelfVideoInfo sif = new SelfVideoInfo();
                            sif.type = jsonObject.optString("type");
                            sif.videourl = jsonObject.optString("videourl");
                            sif.condition = jsonObject.optString("condition");
                            sif.priority = jsonObject.optInt("priority");
                            // Entries without a videourl are skipped after being built; if all are
                            // skipped, card.video is an empty list, not null.
                            if (TextUtils.isEmpty(sif.videourl)) continue;
                            sifs.add(sif);
                        }
                        card.video = sifs;
                    }
                    sds.add(card);
                }catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("getSelfAdData Exception: "+e.getMessage());

                }
            }
            //排序
            Collections.sort(sds, new Comparator<SelfAdData>() {
                @Override
                public int compare(SelfAdData selfAdData, SelfAdData t1) {
                    // The arguments are swapped in compareTo to sort by descending weight, so
                    // weights 2, 7, 5 become 7, 5, 2. No weight is null here because each kept
                    // card passed the positive-weight check.
                    return t1.weight.compareTo(selfAdData.weight);
                }
            });
            return sds;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("getSelfAdData Exception: "+e.getMessage());
        }

        return sds;
    }

    /**
     * Never returns null: a null market object gives an empty SelfMarketInfo, and other stays
     * unset when that key is absent.
     */
    private static SelfMarketInfo loadMarketInfo(JSONObject mjo){
        SelfMarketInfo mi = new SelfMarketInfo();
        try {
            if (mjo != null) {
                mi.main = mjo.optString("main");
                JSONArray other = mjo.optJSONArray("other");
                String[] strings = null;
                if (other != null) {
                    strings = new String[other.length()];
                    for (int i = 0; i < other.length(); i++) {
                        // If reading an element throws, the catch below returns mi with main set
                        // and other still unset.
                        strings[i] = other.getString(i);
                    }
                    mi.other = strings;
                }
                return mi;
            }
        }catch (JSONException e){
            e.printStackTrace();
            LogUtils.e("loadMarketInfo JSONException: "+e.getMessage());
        }

        return mi;
    }

}
