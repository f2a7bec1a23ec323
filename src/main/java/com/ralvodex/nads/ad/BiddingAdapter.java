/*
 * Holds a bidding platform's config, listener and ready and loading flags; subclasses supply the
 * pricing, loading and readiness steps, and sendWin does nothing unless overridden.
 */
package com.ralvodex.nads.ad;

import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.model.AdsData;

/**
 * 竞价广告适配器：先询价（loadPrice），赢得竞价后再加载（load）
 */
public abstract class BiddingAdapter {

    // 配置中这个平台、类型的广告
    public AdsData adsData;
    // 赢得竞价后由 AdManager 设置；询价失败时也要能回调，所以先给一个只记录日志的监听器
    public AdsListener adsListener = new AdsListener();
    public boolean ready = false;
    public boolean loading = false;

    /** 询价，结果交给 AdManager.checkingBid* / externalBiddingBanner */
    public abstract void loadPrice();

    /** 加载赢得竞价的广告 */
    public abstract void load();

    public abstract boolean isReady();

    /** 本轮询价已结束（成功或失败） */
    public abstract boolean isBid();

    public abstract String getName();

    public void show(String page) {
        // Stores the page on the config, so adsData must be set before this runs.
        adsData.page = page;
    }

    /** 通知平台赢得竞价 */
    public void sendWin() {
    }

    public void setAdsListener(AdsListener listener) {
        adsListener = listener;
    }
}
