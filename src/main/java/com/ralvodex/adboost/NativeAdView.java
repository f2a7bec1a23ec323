/*
 * Fixed-size native ad container, 320 by 250 dp, that loads through its own NativeAdapter and adds
 * the loaded view as a child. loadAd installs a listener that forwards click, load and error
 * events to the AdListener, then starts the load; showAd asks the adapter to display. onAdShow is
 * reported from window visibility changes rather than from the adapter.
 */
package com.ralvodex.adboost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.adapter.AdAdapter;
import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.NativeAdapter;
import com.ralvodex.adboost.listener.AdListener;

@SuppressLint("ViewConstructor")
public class NativeAdView extends RelativeLayout implements Ad {

    private AdListener adListener;
    private final NativeAdapter nativeAdapter;

    public NativeAdView(Context context) {
        super(context);
        nativeAdapter = new NativeAdapter();
        // Converted from dp with the same sizes as AdSize.MEDIUM_RECTANGLE.
        int width = DeviceUtils.dip2px(context, 320);
        int height = DeviceUtils.dip2px(context, 250);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        nativeAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                addView(view);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                if (adListener != null) {
                    adListener.onAdError(error.getErrorMessage());
                }
            }
        });
        // Unlike the banner and icon loads, no context is passed here.
        nativeAdapter.loadNativeAd();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Fires each time the window becomes visible, for example on returning to the activity, so
        // onAdShow can be reported more than once per load.
        if (visibility == View.VISIBLE) {
            // A throwing listener is logged so the view's visibility handling continues.
            try {
                if (null != adListener) {
                    adListener.onAdShow();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }

        }

    }
    public void showAd(){
        if (null != nativeAdapter) {
            nativeAdapter.showAd();
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getPlacementId() {
        return AdType.NATIVE;
    }
}
