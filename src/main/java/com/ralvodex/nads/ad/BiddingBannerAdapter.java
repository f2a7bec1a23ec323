/*
 * Abstract bidding adapter whose subclasses supply the view that shows the banner.
 */
package com.ralvodex.nads.ad;

import android.view.View;

/**
 * 竞价 Banner 适配器
 */
public abstract class BiddingBannerAdapter extends BiddingAdapter {

    public abstract View getBannerView();
}
