/*
 * Holds state shared by every platform adapter: the bound config, listener and ready and loading
 * flags. Callers start a load with loadAd(AdsData), which binds the config before the platform's
 * loadAd() runs.
 */
package com.ralvodex.nads.ad;

import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.model.AdsData;

/**
 * 广告适配器基类：一个实例对应一个广告位（配置中的 name + placement_id）
 */
public abstract class AdAdapter {

    // 当前服务的广告配置
    public AdsData adData;
    public AdsListener adsListener;
    public boolean ready = false;
    public boolean loading = false;
    protected String adId;

    /** 各平台自己的加载请求 */
    public abstract void loadAd();

    public abstract boolean isReady();

    public abstract String getName();

    /**
     * AdManager 的加载入口：绑定配置，记下开始加载的时间，再交给平台加载
     */
    public void loadAd(AdsData data) {
        setAdData(data);
        loading = true;
        // The start time is stored before the platform load begins, so isLoadingTimeOut measures
        // from this moment.
        data.adStartLoadTime = System.currentTimeMillis();
        loadAd();
    }

    public boolean isReady(String adId) {
        // The adId argument is ignored; a subclass serving several ids can override this.
        return isReady();
    }

    public AdsData getAdData() {
        return adData;
    }

    public void setAdData(AdsData data) {
        adData = data;
        if (data != null) {
            adId = data.adId;
        }
    }

    public void setAdsListener(AdsListener listener) {
        adsListener = listener;
    }

    /** 这个广告位仍在加载，且已超过 timeout 毫秒 */
    public boolean isLoadingTimeOut(String adId, long timeout) {
        // Example: started at T with timeout 30000, at T+31000 this is true while loading and the
        // ids match; a start time of 0 means no load was started.
        return loading && adData != null && adData.adId.equals(adId) && adData.adStartLoadTime > 0
                && System.currentTimeMillis() - adData.adStartLoadTime > timeout;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        ready = false;
        loading = false;
    }

    /** 清除状态，下次 cache 时重新加载 */
    public void reset() {
        ready = false;
        loading = false;
    }
}
