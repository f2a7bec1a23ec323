/*
 * Serves a fixed medium-rectangle AdMob banner as the native ad slot. loadAd creates a new AdView
 * and requests an ad. bindView later moves that view into the inherited adLayout, reports a show
 * and clears ready. The listener sets ready and loading on load results and forwards clicks and
 * errors, and pause and resume calls go to the view, with failures reported as ad errors.
 */
package com.ralvodex.nads.ad.admob;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ralvodex.nads.ad.NativeAdAdapter;

public class AdMobNative extends NativeAdAdapter {
    private AdView adView;

    @Override
    public void loadAd() {
        try {
            if (!AdMobSDK.isAdmobSDKInit) AdMobSDK.initAd(BaseAgent.currentActivity);
            adView = new AdView(AppStart.mApp);
            // MEDIUM_RECTANGLE is the standard 300x250 dp size; no adaptive sizing is done here,
            // unlike the banner adapter.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(createListener());
            adView.setAdUnitId(adData.adId);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            adView.loadAd(adRequest);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private AdListener createListener() {
        return new AdListener() {
            @Override
            public void onAdOpened() {
                // Opening clears ready, so an opened ad is no longer treated as available.
                ready = false;
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, adError.getCode() + " " + adError.getMessage(), null);
            }
        };
    }

    @Override
    public void bindView(String viewType) {
        // Without a target layout or a loaded view the call returns silently and no show is
        // reported.
        if (adLayout == null || adView == null) return;
        // Any earlier child, such as a previous ad view, is removed so only this view occupies the
        // slot.
        adLayout.removeAllViews();
        adLayout.addView(adView);
        // Blocking descendant focus keeps the ad view from taking focus.
        adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adsListener.onAdShow(adData);
        ready = false;
        // Center-in-parent is a RelativeLayout rule, so these params take effect as intended only
        // when adLayout is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onPause() {
        try {
            if (adView != null) adView.pause();
        } catch (Exception e) {
            // A failure while pausing is reported with the label "pause" and the exception
            // attached.
            adsListener.onAdError(adData, "pause", e);
        }

    }

    @Override
    public void onResume() {
        try {
            if (adView != null) adView.resume();
        } catch (Exception e) {
            adsListener.onAdError(adData, "resume", e);
        }
    }

    @Override
    public String getName() {
        return "admob";
    }

}
