/*
 * Adds a banner view getter and a show() hook that does nothing unless a platform overrides it.
 */
package com.ralvodex.nads.ad;

import android.view.View;

/**
 * Banner 广告适配器：AdView 取出视图并加入后调用 show()
 */
public abstract class BannerAdAdapter extends AdAdapter {

    public abstract View getBannerView();

    public void show() {
    }
}
