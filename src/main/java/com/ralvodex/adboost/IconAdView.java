/*
 * Small floating icon ad that reloads itself on a timer while it is attached and its window has
 * focus. The constructor fixes a 60 dp square size and builds a runnable that calls loadAd and
 * reposts itself every refreshTime ms; start and stop, driven by attach, detach and focus changes,
 * begin and cancel that chain. Each successful load replaces the child view and forwards events to
 * the AdListener. showAd places and resizes the icon by translation within its parent.
 */
package com.ralvodex.adboost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.ViewUtils;
import com.ralvodex.adboost.adapter.AdAdapter;
import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.IconAdapter;
import com.ralvodex.adboost.listener.AdListener;

@SuppressLint("ViewConstructor")
public class IconAdView extends RelativeLayout implements Ad {

    private AdListener adListener;
    private boolean isReady;
    private final Handler handler;
    private int refreshTime;
    private final Runnable runnable;
    private final IconAdapter iconAdapter;



    public static boolean hasIcon(){
        return IconAdapter.hasIcon();
    }

    public static void adClick(){
        IconAdapter.adIconClick();
    }

    public IconAdView(Context context) {
        super(context);
        // Handler bound to the constructing thread's Looper, so the view must be built on a thread
        // that has one, normally the main thread.
        handler = new Handler();
        // Refresh interval in milliseconds: 60 000, one reload per minute.
        refreshTime = 60 * 1000;
        runnable = new Runnable() {
            @Override
            public void run() {
                loadAd();
                // Reposts itself so reloading continues until stop removes it.
                handler.postDelayed(this, refreshTime);
            }
        };
        iconAdapter = new IconAdapter();
        int width = DeviceUtils.dip2px(context, 60);
        int height = DeviceUtils.dip2px(context, 60);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        isReady = false;
        iconAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                // Clears the previous icon so each refresh shows one view.
                removeAllViews();
                addView(view);
                isReady = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                if (adListener != null && error != null) {
                    adListener.onAdError(error.getErrorMessage());
                }
            }
        });
        iconAdapter.loadIconAd(getContext());
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getPlacementId() {
        return AdType.ICON;
    }

    private void stop() {
        handler.removeCallbacks(runnable);
    }

    private void start() {
        // Removing first keeps a single pending chain when attach and focus gain both call start.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, refreshTime);
    }

    public void showAd(int width, int height,int x,int y) {
        int screenWith = DeviceUtils.getWidthPixels(AppStart.mApp);
        int screenHeight = DeviceUtils.getHeightPixels(AppStart.mApp);
        // -1 centers the icon on that axis
        int rightX = x == -1 ? (int) ((screenWith - width) / 2F) : x;
        // With y == -1 the result is negative, moving the icon up from the bottom; e.g. height 180
        // on a 1920 px screen gives -870. Any other y is negated, so y counts pixels up from the
        // resting spot.
        int bottomY = y == -1 ? (int) ((height - screenHeight) / 2F) : -y;
        ViewUtils.setTranslationX(this, rightX);
        ViewUtils.setTranslationY(this, bottomY);

        // Non-null because the constructor set layout params; changing width and height here
        // resizes the icon.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }
}
