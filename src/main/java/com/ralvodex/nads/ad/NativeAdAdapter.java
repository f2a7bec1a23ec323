/*
 * Base for native adapters. The constructor builds a RelativeLayout holder sized 320x250 dp,
 * converted to pixels. show repositions that holder inside its parent and then calls the
 * subclass's bindView to fill it. getNativeView hands out the same holder to be attached.
 */
package com.ralvodex.nads.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvodex.ads.common.AdSize;
import com.ralvodex.ads.common.Constant;
import com.zenratra.core.plugin.AppStart;

/**
 * 原生广告适配器：广告渲染进 adLayout，默认 320x250 dp
 */
public abstract class NativeAdAdapter extends AdAdapter {

    protected ViewGroup adLayout;
    protected int designWidth;
    protected int designHeight;

    public NativeAdAdapter() {
        // dp times density, truncated: at density 2.75 this gives 880 by 687 pixels.
        designWidth = (int) (320 * AdSize.density);
        designHeight = (int) (250 * AdSize.density);
        adLayout = new RelativeLayout(AppStart.mApp);
        adLayout.setBackgroundColor(Constant.nativeBackgroundColor);
        adLayout.setLayoutParams(new RelativeLayout.LayoutParams(designWidth, designHeight));
    }

    /** 把广告渲染进 adLayout */
    public abstract void bindView(String page);

    public View getNativeView() {
        return adLayout;
    }

    /**
     * 把 adLayout 放在 (x, y)，大小 width x height（像素），再渲染。参数按 SDKAgent.showNative 的顺序
     * (width, height, x, y) 逐层按位置传到这里
     */
    public void show(int width, int height, int x, int y, String page) {
        // The new params replace the design size; aligning to the parent's top-left corner makes
        // the margins absolute pixel offsets.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = x;
        params.topMargin = y;
        adLayout.setLayoutParams(params);
        adLayout.setBackgroundColor(Constant.nativeBackgroundColor);
        bindView(page);
    }
}
