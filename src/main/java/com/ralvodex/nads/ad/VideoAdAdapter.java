/*
 * Base for rewarded-video adapters; show records the page, and needRewarded starts as true.
 */
package com.ralvodex.nads.ad;

/**
 * 激励视频广告适配器
 */
public abstract class VideoAdAdapter extends AdAdapter {

    // 看完后是否发放奖励
    public boolean needRewarded = true;

    public void show(String page) {
        adData.page = page;
    }
}
