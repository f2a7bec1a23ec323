/*
 * Base for interstitial adapters: show records the page on the shared ad data, and setImageWidth
 * sizes a native layout's media view to the screen.
 */
package com.ralvodex.nads.ad;

import android.view.View;
import android.view.ViewGroup;

import com.ralvodex.ads.R;

/**
 * 插屏广告适配器
 */
public abstract class InterstitialAdAdapter extends AdAdapter {

    public void show(String page) {
        adData.page = page;
    }

    /** 竖屏原生插屏：媒体图的宽度占满屏幕，高度按 1.91:1 */
    protected void setImageWidth(View adView) {
        View media = adView.findViewById(R.id.ralvodex_nativeAdMedia);
        if (media == null || media.getLayoutParams() == null) {
            return;
        }
        int width = adView.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = media.getLayoutParams();
        params.width = width;
        // Width divided by 1.91 and truncated, so a 1080-pixel-wide screen gives a height of 565.
        params.height = (int) (width / 1.91f);
        media.setLayoutParams(params);
    }
}
