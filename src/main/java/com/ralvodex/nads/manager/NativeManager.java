/*
 * Keeps one process-wide instance that places native and banner ads onscreen. For each activity,
 * onCreate adds a transparent full-size RelativeLayout overlay, keyed by the activity's hashCode,
 * and showNative(Activity, ...) later puts the ad view into it. showNative(ViewGroup, ...) instead
 * embeds a native or banner view into a container the caller supplies, after that container has
 * been laid out. Only one native adapter is held at a time in aNative: getNativeView and the
 * activity variant detach the previous view before replacing it, and hideNative, showNative() and
 * removeNative act on whichever adapter is current. onDestroy must run for each activity to detach
 * its overlay and drop the map entry.
 */
package com.ralvodex.nads.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.collection.SparseArrayCompat;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.ViewUtils;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.AdAdapter;
import com.ralvodex.nads.ad.NativeAdAdapter;
import com.ralvodex.nads.service.AdCtrlManager;
import com.ralvodex.nads.service.AdMutexHelper;
import com.ralvodex.nads.view.AdView;

public final class NativeManager {
    /**
     * Overlay per activity, keyed by activity hashCode; entries are added only by onCreate and
     * removed only by onDestroy.
     */
    private SparseArrayCompat<RelativeLayout> nativeLayoutMap= new SparseArrayCompat<RelativeLayout>(2);
    /**
     * The single native adapter in use; clearNative detaches its view and nulls it before any
     * replacement.
     */
    private NativeAdAdapter aNative;

    private NativeManager() {
    }
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation guarantees it is built once.
     */
    private static class SingletonHolder {
        private static final NativeManager instance = new NativeManager();
    }

    public static NativeManager getInstance() {
        return NativeManager.SingletonHolder.instance;
    }

    /**
     * Calling this again for an activity that already has an overlay does nothing, so repeated
     * calls add no second layer.
     */
    public void onCreate(Activity activity) {
        int hash = activity.hashCode();
        if (nativeLayoutMap.indexOfKey(hash) < 0) {
            RelativeLayout relativeLayout = new RelativeLayout(activity.getApplicationContext());
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            // Bottom gravity makes children without explicit placement gather at the bottom of the
            // overlay.
            relativeLayout.setGravity(Gravity.BOTTOM);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            View decorView;
            // With transparentNavBar set, the overlay goes into the content frame; otherwise it
            // goes into the decor view, which spans the whole window.
            if (Constant.transparentNavBar)
                decorView = activity.findViewById(android.R.id.content);
            else
                decorView = activity.getWindow().getDecorView();

            ((ViewGroup) decorView).addView(relativeLayout, params);

            nativeLayoutMap.put(hash, relativeLayout);
        }
    }

    /**
     * Does nothing for an activity that never got an overlay; otherwise it empties the overlay,
     * detaches it and forgets the key.
     */
    public void onDestroy(Activity activity) {
        int hash = activity.hashCode();
        if (nativeLayoutMap.indexOfKey(hash) > -1) {
            RelativeLayout relativeLayout = nativeLayoutMap.get(hash);
            relativeLayout.removeAllViews();
            if (relativeLayout.getParent() != null) {
                ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
            }
            nativeLayoutMap.remove(hash);
        }
    }


    /**
     * type 1 shows a native ad, type 2 a banner, and any other value does nothing; page tags the
     * native ad data.
     */
    public void showNative(final ViewGroup viewGroup, final int type, final String page)
    {
        if(viewGroup == null)return;

        // Posting runs the body on the UI thread after the container's pending layout, so getWidth
        // and getHeight report its laid-out size rather than 0.
        viewGroup.post(new Runnable() {
            @Override
            public void run() {

                try {
                    final int width = viewGroup.getWidth();
                    final int height = viewGroup.getHeight();

                    if(type == 1){
                        // This replaces aNative, detaching the previously shown native view.
                        final NativeAdAdapter adAdapter = NativeManager.getInstance().getNativeView(page);
                        if (adAdapter == null) return;

                        final View nv = adAdapter.getNativeView();
                        // A view can have only one parent, and addView on an attached view throws,
                        // so it is detached first.
                        if(nv != null && nv.getParent()!=null)
                        {
                            ((ViewGroup) nv.getParent()).removeView(nv);
                        }
                        adAdapter.bindView(page);
                        if(nv != null){
                            // reSize also asks AdManager to cache another native ad.
                            NativeManager.getInstance().reSize(nv,width,height);
                            // The wrapper gets the container's pixel size, and the container's old
                            // children are cleared before it is added.
                            FrameLayout frameLayout = new FrameLayout(AppStart.mApp);
                            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                            frameLayout.addView(nv);
                            viewGroup.removeAllViews();
                            viewGroup.addView(frameLayout);
                            ((AdBase) adAdapter.getAdData()).page = page;
                            AdManager.getInstance().mutexHide(adAdapter.getAdData());
                        }
                    }
                    else if(type == 2){
                        // The banner path leaves aNative untouched.
                        AdView banner = BannerManager.getInstance().getBannerView(AppStart.mApp);
                        if(banner != null) {
                            FrameLayout frameLayout = new FrameLayout(AppStart.mApp);
                            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                            frameLayout.addView(banner);
                            banner.reSize(width, height);
                            viewGroup.removeAllViews();
                            viewGroup.addView(frameLayout);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Restores visibility of the current native view hidden by hideNative or the mutex check, but
     * only while that view is still attached.
     */
    public void showNative() {
        if (aNative != null && aNative.getNativeView() != null && aNative.getNativeView().getParent() != null) {
            aNative.getNativeView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless onCreate already ran for this activity; the position and size go to the
     * adapter's own show.
     */
    public void showNative(Activity activity, int scleft, int sctop, int width, int height, String pos) {
        if ((activity != null) && (nativeLayoutMap.indexOfKey(activity.hashCode()) >= 0)) {
            AdAdapter adAdapter = AdCtrlManager.getInstance().getAdAdapter("native", pos);
            if (adAdapter == null) {
                return;
            }
            clearNative();
            this.aNative = (NativeAdAdapter) adAdapter;
            ((AdBase) this.aNative.getAdData()).page = pos;
            LogUtils.d(" showNative name: " + adAdapter.getAdData().name + " ,type: " + adAdapter.getAdData().type+" ,page: " + ((AdBase) adAdapter.getAdData()).page + " ,will show." );
            final View nativeView = this.aNative.getNativeView();
            if (nativeView == null) {
                return;
            }
            NativeManager.getInstance().onCreate(activity);
            final RelativeLayout relativeLayout = nativeLayoutMap.get(activity.hashCode());
            if (relativeLayout == null) {
                return;
            }
            relativeLayout.addView(nativeView);
            try {
                this.aNative.show(scleft, sctop, width, height, pos);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }

            // When the mutex check fails, the view stays attached but GONE, so showNative() can
            // reveal it later.
            if (!AdMutexHelper.getInstance().checkAdMutex("native", pos)) {
                nativeView.setVisibility(View.GONE);
            } else {
                nativeView.setVisibility(View.VISIBLE);
            }

            AdManager.getInstance().mutexHide(this.aNative.getAdData());
        }
    }

    /**
     * Returns null and leaves aNative untouched when no adapter is available; otherwise it clears
     * the previous adapter first.
     */
    public NativeAdAdapter getNativeView(String pos) {
        AdAdapter adAdapter = AdCtrlManager.getInstance().getAdAdapter("native", pos);
        if (adAdapter != null) {
            clearNative();
            this.aNative = (NativeAdAdapter) adAdapter;
            return this.aNative;
        }
        return null;
    }

    /**
     * Fits a 320x250 dp ad inside the target area. Example: density 2 gives 640x500; for a
     * 1080x600 target, 1.28 < 1.8 picks scl = 600/500 = 1.2, and the offsets (-220, -50) translate
     * by +220 and +50, putting the unscaled view's centre at (540, 300).
     */
    public void reSize(View view,int scWidth, int scHeight){
        int use_width = 0;
        int use_height = 0;
        // fixed 320x250 dp ad size, scaled to fit the target area
        use_width = (int) (320 * AdSize.density);
        use_height = (int) (250 * AdSize.density);

        float scl = 1.0f;
        float offest_y = 0, offest_x = 0;
        // Width and height are written only when the view already has layout params.
        if(view.getLayoutParams() != null)
        {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = use_width;
            layoutParams.height = use_height;
        }

        // Choosing the smaller of the two ratios keeps the whole ad inside the target, leaving
        // spare space on one axis.
        if(1.0f*use_width/(1.0f*use_height) < scWidth*1.0f/(scHeight*1.0f)) {
            scl = scHeight * 1.0f / (use_height * 1.0f);
        }
        else{
            scl = scWidth*1.0f/(use_width*1.0f);
        }
        offest_y = (use_height - scHeight) / 2.0f;
        offest_x = (use_width - scWidth) / 2.0f;
        ViewUtils.setTranslationX(view, -offest_x);
        ViewUtils.setTranslationY(view, -offest_y);
        ViewUtils.setScaleX(view, scl);
        ViewUtils.setScaleY(view, scl);
        ViewUtils.setRotation(view, 0);

        // Every resize also triggers caching of the next native ad.
        getInstance().cacheNative();
    }

    public void cacheNative()
    {
        AdManager.getInstance().cache("native", "native");
    }

    /**
     * Hides the view through BaseAgent.currentActivity's UI thread but keeps it attached and keeps
     * aNative, so showNative() can restore it.
     */
    public void hideNative() {
        try {
            if (aNative != null) {
                // The native view must be a ViewGroup; otherwise the cast throws and the catch
                // below logs it.
                final ViewGroup nativeView = (ViewGroup)aNative.getNativeView();
                if(nativeView != null) {
                    BaseAgent.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * Tells the adapter's listener the ad closed before detaching and forgetting it.
     */
    public void removeNative() {
        try {
            if(aNative != null)
            {
                aNative.adsListener.onAdClosed(aNative.getAdData());
            }
            clearNative();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * aNative ends up null even when it had no view or the view was not attached.
     */
    private void clearNative() {
        if (aNative != null) {
            ViewGroup nativeView = (ViewGroup) aNative.getNativeView();
            if (nativeView != null && nativeView.getParent() != null) {
                ViewGroup parentView = (ViewGroup) nativeView.getParent();
                parentView.removeView(nativeView);
            }
        }
        this.aNative = null;
    }

    /**
     * Any exception from AdManager is logged and reported as false.
     */
    public boolean hasNative(String pos) {
        try {
            return AdManager.getInstance().hasNative(pos);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
        return false;
    }
}
