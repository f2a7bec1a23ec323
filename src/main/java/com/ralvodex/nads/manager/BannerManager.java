/*
 * Keeps one banner AdView per Activity, keyed by the activity's hashCode, and remembers the one
 * shown last. showBanner creates the entry if needed, attaches it to the content view or the decor
 * view, and makes it current. hide, show and remove act only on current, while onDestroy detaches
 * the activity's entry and forgets it. getBannerView makes a separate view that none of this
 * tracks.
 */
package com.ralvodex.nads.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.SparseArrayCompat;

import com.ralvodex.ads.common.AdSize;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.view.AdView;

/**
 * 每个 Activity 一个 banner 容器（AdView），按 Activity 的 hashCode 保存。AdView 加到窗口后自己轮询刷新
 */
public final class BannerManager {
    /**
     * Initial capacity 2; entries are added only by onCreate and removed only by onDestroy.
     */
    private SparseArrayCompat<AdView> bannerMap = new SparseArrayCompat<AdView>(2);
    // 当前展示中的 banner
    private AdView current;

    private BannerManager() {
    }

    private static class SingletonHolder {
        private static final BannerManager instance = new BannerManager();
    }

    public static BannerManager getInstance() {
        return SingletonHolder.instance;
    }

    public void onCreate(Activity activity) {
        // Repeated calls for the same activity keep the existing AdView.
        if (bannerMap.indexOfKey(activity.hashCode()) < 0) {
            bannerMap.put(activity.hashCode(), new AdView(activity));
        }
    }

    public void onDestroy(Activity activity) {
        AdView adView = bannerMap.get(activity.hashCode());
        if (adView != null) {
            detach(adView);
            bannerMap.remove(activity.hashCode());
            // Clearing current stops the show, hide and remove calls from reaching the view of a
            // destroyed activity.
            if (current == adView) {
                current = null;
            }
        }
    }

    public void showBanner(Activity activity, int gravity) {
        showBanner(activity, gravity, 0);
    }

    /** 把 banner 放在 gravity 处，再沿 Y 方向移动 translationYDp（dp） */
    public void showBanner(Activity activity, int gravity, float translationYDp) {
        // Ensures the map entry exists, so the get below is never null.
        onCreate(activity);
        AdView adView = bannerMap.get(activity.hashCode());
        adView.setBannerGravity(gravity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // The view is attached only once; later calls just swap its layout params, which moves it
        // to the new gravity.
        if (adView.getParent() == null) {
            View root = Constant.transparentNavBar ? activity.findViewById(android.R.id.content)
                    : activity.getWindow().getDecorView();
            ((ViewGroup) root).addView(adView, params);
        } else {
            adView.setLayoutParams(params);
        }
        // dp to pixels: 10 dp at density 3 shifts the banner by 30 pixels.
        adView.setTranslationY(translationYDp * AdSize.density);
        adView.setVisibility(View.VISIBLE);
        current = adView;
    }

    /** 互斥结束后重新显示当前 banner */
    public void showBanner() {
        if (current != null && current.getParent() != null) {
            current.setVisibility(View.VISIBLE);
        }
    }

    /** 暂时隐藏；INVISIBLE 同时停止刷新 */
    public void hideBanner() {
        // INVISIBLE keeps the banner's place in the layout, unlike GONE.
        if (current != null) {
            current.setVisibility(View.INVISIBLE);
        }
    }

    public void removeBanner() {
        // Detaches the view but keeps its map entry, so a later showBanner reattaches the same
        // AdView.
        if (current != null) {
            detach(current);
            current = null;
        }
    }

    public boolean hasBanner() {
        return AdManager.getInstance().hasBanner();
    }

    /** 放进别的容器用的 banner，带像素大小的 LayoutParams（320x50 dp） */
    public AdView getBannerView(Context context) {
        // At density 2 this gives 640 by 100 pixels; the view is neither stored in the map nor
        // made current.
        AdView adView = new AdView(context);
        adView.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density)));
        return adView;
    }

    private void detach(AdView adView) {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
