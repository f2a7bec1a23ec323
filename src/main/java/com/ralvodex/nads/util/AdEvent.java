/*
 * event forwards only "show" and "click" to rule matching against the online parameter
 * ad_event_collect. For each rule whose network, type and event match the ad, it takes the first
 * idSize ids of that network and type from AdConfigService.allAdDatas, in list order. It tracks
 * the rule's token through AdjustPla when the ad's id is among them.
 */
package com.ralvodex.nads.util;

import android.text.TextUtils;

import com.zenratra.analytics.platform.AdjustPla;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.ArrayList;

/**
 * Fires Adjust tokens for show and click events, as configured by the ad_event_collect online
 * parameter.
 */
public class AdEvent {

    /**
     * These statics are overwritten by every four-part rule parsed, so after a call they hold the
     * last such rule, not necessarily the matched one.
     */
    public static String adNet="";
    public static String adType="";
    public static String idSize="";
    private static String adEvents="";

    public static void event(AdBase adBase, String event) {
        valueUserAdjustEvent(adBase, event);
    }


    // ad_event_collect: 广告网络,广告类型,id数量,广告事件:token;...
    private static void valueUserAdjustEvent(AdBase adBase, String event) {
        try {
            //广告展示&&点击
            if(!"show".equals(event) && !"click".equals(event)){
                return;
            }
            // A null adBase or null type throws here and is caught, so nothing is tracked.
            int typeHash = adBase.type.hashCode();
            ArrayList<String> adsList = new ArrayList<>();
            String eventCollect = BaseAgent.getOnlineParameters("ad_event_collect");
            if (TextUtils.isEmpty(eventCollect)) {
                LogUtils.d("AdEvent adjust ad_event_collect is null ,->return");
                return;
            }
            // Example value "netA,interstitial,2,show:t1;netA,interstitial,1,click:t2": if
            // allAdDatas lists ids 5, 7, 9, a show on id 7 builds [5,7] and tracks t1, while a
            // click on 7 builds only [5] and tracks nothing.
            String[] eventCollectArr = eventCollect.split("\\;");
            for (String collect : eventCollectArr) {
                String[] arr = collect.split("\\,");
                // Rules without exactly four comma fields, or without exactly one colon in the
                // event part, are skipped.
                if (arr.length == 4) {
                    adNet = arr[0];
                    adType = arr[1];
                    idSize = arr[2];
                    adEvents = arr[3];
                    // A non-numeric count throws out of the loop, so later rules are not
                    // processed.
                    int idSizeInt = Integer.parseInt(idSize);
                    String[] events = adEvents.split("\\:");
                    if (events.length == 2) {
                        //广告事件
                        String adEvent = events[0];
                        //token
                        String token = events[1];
                        //广告事件和adBase参数匹配
                        if (adNet.equals(adBase.name) && adType.equals(adBase.type) && adEvent.equals(event)) {
                            //获取满足条件的广告id集合
                            adsList.clear();
                            // A type with no entry in allAdDatas throws here, which also ends
                            // processing.
                            for (AdsData ad : AdConfigService.getInstance().allAdDatas.get(typeHash)) {
                                if (adNet.equals(ad.name) && adType.equals(ad.type)) {
                                    //满足条件 idSize>0
                                    if (idSizeInt > 0) {
                                        adsList.add(ad.adId);
                                        idSizeInt--;
                                    }
                                }
                            }
                            //判断当前广告id是否满足条件
                            for (int i = 0; i < adsList.size(); i++) {
                                if (adsList.get(i).equals(adBase.adId)) {
                                    LogUtils.d("AdEvent adNet:"+adBase.name+" /adType: "+adBase.type+" /idSize: "+idSize+" /adEvents: "+adEvent+" /token:"+token+" /adId: "+adBase.adId);
                                    AdjustPla.trackEvent(token);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

    }

}
