/*
 * Receives ad lifecycle callbacks, logs each one with the ad's name, type, id or page, and
 * forwards some of them as tracking events through the private event helper. Each public method
 * first rejects a null ad with an error log and returns without reporting. Init, load, fetched,
 * failed, show, click and close are reported. View, view end, both reward callbacks and video show
 * failure are only logged. Different callbacks can send the same event type: both no-fill and
 * error send "failed".
 */
package com.ralvodex.nads.listener;

import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.util.AdEvent;

/**
 * 广告监听器
 */
public class AdsListener {

    /**
     * 广告初始化
     */
    public void onAdInit(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onAdInit ad is null!");
            return;
        }
        LogUtils.d(" 【onAdInit】 【name:"+ad.name+"】 【type:"+ad.type+"】  init ad, id："+ad.adId);
        // Accessing ad.name or ad.type in the log line above would throw on a null ad, so the null
        // guard must stay ahead of it.
        event(ad,"init");
    }

    /**
     * 广告开始加载
     */
    public void onAdStartLoad(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onAdStartLoad ad is null!");
            return;
        }
        LogUtils.d(" 【onAdStartLoad】 【name:"+ad.name+"】 【type: "+ad.type+"】 load ad, id = "+ad.adId);
        event(ad,"load");
    }

    /**
     * 广告加载成功
     */
    public void onAdLoadSucceeded(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onAdLoadSucceeded ad is null!");
            return;
        }
        LogUtils.d(" 【onAdLoadSucceeded】 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 cache success!");
        event(ad,"fetched");
    }


    /**
     * 广告无填充
     */
    public void onAdNoFound(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onAdNoFound ad is null!");
            return;
        }
        LogUtils.d(" 【onAdNoFound】 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 no filled!");
        // No fill and a plain error both report the same "failed" event type, so trackers cannot
        // tell them apart by type alone.
        event(ad,"failed");
    }

    /**
     * 广告出错
     */
    public void onAdError(AdBase ad, String error,Exception e ) {
        // An exception takes priority over the ad. When e is non-null, only its message is logged
        // and no "failed" event is sent, even if ad is present.
        if(e!=null){
            LogUtils.e( " onAdError:"+e.getMessage());
            return;
        }
        // This branch runs only when e is null. The error string is logged as given and may itself
        // be null.
        if(ad!=null){
            LogUtils.d(" 【onAdError】 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 error:"+error);
            event(ad,"failed");
            return;
        }
        LogUtils.e(" onAdError ad is null!");
        return;
    }


    /**
     * 广告展示的回调
     */
    public void onAdShow(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onAdShow ad is null!");
            return;
        }
        LogUtils.d(" [onAdShow] 【name:"+ad.name+"】【type:"+ad.type+"】 【page: "+ad.page+"】 ad show!");
        event(ad,"show");

    }

    /**
     * 广告被查看的回调
     */
    public void onAdView(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onAdView ad is null!");
            return;
        }
        // Logged only; no event is reported for a view.
        LogUtils.d(" [onAdView] 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 ad view!");
    }

    /**
     * 广告点击
     */
    public void onAdClicked(AdBase ad) {
        if(ad==null){
            LogUtils.e(" ad is null!");
            return;
        }
        LogUtils.d(" 【onAdClicked】 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 ad clicked!");
        event(ad,"click");
    }


    /**
     * 广告展示结束
     */
    public void onAdViewEnd(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onAdViewEnd ad is null!");
            return;
        }
        // Logged only, unlike onAdClosed, which also reports "close".
        LogUtils.d(" 【onAdViewEnd】 【name:"+ad.name+"】【type:"+ad.type+"】 【page:"+ad.page+"】 view end!");
    }

    /**
     * 广告被关闭
     */
    public void onAdClosed(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onAdClosed ad is null!");
            return;
        }
        LogUtils.d(" 【onAdClosed】 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 ad closed!");
        event(ad,"close");
    }


    /**
     * 广告激励
     */
    public void onRewarded(AdBase ad) {
        if(ad==null){
            LogUtils.e(" onRewarded ad is null!");
            return;
        }
        // A reward sends no tracking event from either overload.
        LogUtils.d(" 【onRewarded】 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 ad rewarded!");
    }


    /**
     * 广告激励，带余额
     */
    public void onRewarded(AdBase ad,int balance) {
        if(ad==null){
            LogUtils.e(" onRewarded ad is null!");
            return;
        }
        // The balance is only written to the log and is never passed on.
        LogUtils.d(" 【onRewarded】 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 balance: "+balance);
    }

    /**
     * 视频广告展示失败
     */
    public void onVideoShowFailure(AdBase ad,String error) {
        if(ad==null){
            LogUtils.e(" onVideoShowFailure ad is null!");
            return;
        }
        // A video show failure is logged but not reported as "failed".
        LogUtils.d(" 【onVideoShowFailure】 【name:"+ad.name+"】 【type:"+ad.type+"】 【page:"+ad.page+"】 error: "+error);
    }

    // 自家广告不上报事件
    private void event(AdBase ad,String event_type){
        // Calling equals on the literal means a null ad.name does not throw, and that ad is still
        // reported.
        if(!"fineadboost".equals(ad.name)){
            AdEvent.event(ad,event_type);
        }
    }

}
