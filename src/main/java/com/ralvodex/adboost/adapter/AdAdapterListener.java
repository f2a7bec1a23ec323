/*
 * Callback base that the adapters below report to. Only error and click must be implemented; the
 * load, show and close callbacks do nothing unless overridden.
 */
package com.ralvodex.adboost.adapter;

import android.view.View;

import com.ralvodex.adboost.AdError;

public abstract class AdAdapterListener {

    public void onAdLoaded(AdAdapter adAdapter) {
    }

    /**
     * The banner and icon adapters call this overload to hand over the view they built, instead of
     * the plain load overload.
     */
    public void onAdLoaded(AdAdapter adAdapter, View view) {
    }

    public abstract void onAdError(AdAdapter adAdapter, AdError adError);

    /**
     * 广告展示
     *
     * @param adAdapter
     */
    public void onAdShow(AdAdapter adAdapter) {
    }

    /**
     * 广告关闭
     *
     * @param adAdapter
     */
    public void onAdClose(AdAdapter adAdapter) {
    }

    /**
     * 广告点击
     */
    public abstract void onAdClicked(AdAdapter adAdapter);
}
