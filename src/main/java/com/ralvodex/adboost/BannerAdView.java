/*
 * Container view that loads one banner through its own adapter and shows it docked bottom centre.
 * loadAd resets readiness, installs a listener that swaps in the loaded view at the chosen size
 * and forwards events to the caller's AdListener, then starts the load. Set the size and listener
 * before loadAd, because the size is handed to the adapter there.
 */
package com.ralvodex.adboost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvodex.adboost.adapter.AdAdapter;
import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.BannerAdapter;
import com.ralvodex.adboost.listener.AdListener;

@SuppressLint("ViewConstructor")
public class BannerAdView extends RelativeLayout implements Ad {

    private boolean isReady;

    /**
     * Smart size by default: full width and a height picked from the screen's shorter side.
     */
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;
    private final BannerAdapter bannerAdapter;

    public BannerAdView(final Context context) {
        super(context);
        bannerAdapter = new BannerAdapter();
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize){
        this.adSize = adSize;
    }

    private View view;
    @Override
    public void loadAd(){
        isReady = false;
        bannerAdapter.setAdSize(adSize);
        bannerAdapter.setAdAdapterListener(new AdAdapterListener() {

            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                int width = adSize.getWidthInPixels(getContext());
                int height = adSize.getHeightInPixels(getContext());
                BannerAdView.this.view = view;
                // Drops any previously loaded banner so only the newest one is shown.
                removeAllViews();
                // Width is -1 (MATCH_PARENT) for SMART_BANNER, otherwise the dp width in pixels.
                addView(BannerAdView.this.view, new ViewGroup.LayoutParams(width, height));
                isReady = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                isReady = false;
                // Errors arriving without an AdError are not forwarded.
                if (adListener != null && error != null) {
                    adListener.onAdError(error.getErrorMessage());
                }
            }
        });
        bannerAdapter.loadBannerAd(getContext());
    }

    public boolean isReady(){
        return isReady;
    }


    public void showAd(){
        if (null != bannerAdapter) {
            bannerAdapter.showAd();
        }
    }

    @Override
    public void destroy(){
        // Only clears the shown view; the adapter is kept, so loadAd can be called again.
        removeAllViews();
        view = null;
    }

    @Override
    public String getPlacementId() {
        return AdType.BANNER;
    }

}
