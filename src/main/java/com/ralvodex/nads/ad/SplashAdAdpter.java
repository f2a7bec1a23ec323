/*
 * Base for splash adapters: show records the page, and setAdListener does nothing unless a
 * subclass overrides it.
 */
package com.ralvodex.nads.ad;

import com.ralvodex.adboost.listener.ExitListener;

/**
 * 开屏广告适配器
 */
public abstract class SplashAdAdpter extends AdAdapter {

    public void show(String page) {
        adData.page = page;
    }

    /** 开屏关闭时的回调，子类需要时保存 */
    public void setAdListener(ExitListener listener) {
    }
}
