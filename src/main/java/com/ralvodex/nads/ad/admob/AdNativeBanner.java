/*
 * Loads AdMob native ads and shows each one as a banner row that is rebuilt every time
 * getBannerView is called. Two references are kept: mNativeAd is the newest loaded ad and
 * mShownNativeAd is the one bound to a view, and the two may be the same object. The load callback
 * destroys an older ad that was never shown. updateAdView destroys the previously shown ad once a
 * different one is bound in its place. onDestroy releases both ads, destroying a shared object
 * only once, and the layout sizes come from BannerParam.
 */
package com.ralvodex.nads.ad.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralvodex.ads.R;
import com.ralvodex.ads.common.BannerParam;
import com.ralvodex.nads.ad.BannerAdAdapter;

public class AdNativeBanner extends BannerAdAdapter {
    /**
     * Rebuilt by each successful updateAdView; getBannerView returns null until the first ad has
     * been rendered.
     */
    private RelativeLayout rootLayout;
    private NativeAd mNativeAd;
    /**
     * The ad currently attached to a NativeAdView, kept apart from mNativeAd so a newer load does
     * not destroy it.
     */
    private NativeAd mShownNativeAd;

    @Override
    public void loadAd() {
        try {
            if(!AdMobSDK.isAdmobSDKInit){
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            adsListener.onAdInit(adData);
            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adData.adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // An ad that never reached the screen is released here; a shown one when a
                    // newer ad takes its place.
                    if (mNativeAd != null && mNativeAd != mShownNativeAd) {
                        mNativeAd.destroy();
                    }
                    mNativeAd = nativeAd;
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded( adData);
                }
            });
            // No NativeAdOptions are passed here, unlike the other two adapters in this package.
            builder.withAdListener(createListener());
            AdLoader adLoader = builder.build();
            adLoader.loadAd(AdRequestHelper.getAdRequest());
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private AdListener createListener(){
        return new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData,loadAdError.getCode()+" "+loadAdError.getMessage(),null);
            }

            @Override
            public void onAdOpened() {
                // A click clears ready, so the caller needs a fresh load before the next banner is
                // reported ready.
                ready = false;
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shown ad is destroyed only when it differs from mNativeAd, so an ad held by both
        // fields is destroyed once. Both fields are then set to null.
        if (mShownNativeAd != null && mShownNativeAd != mNativeAd) {
            mShownNativeAd.destroy();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = null;
        mShownNativeAd = null;
    }

    @Override
    public View getBannerView() {
        // Each call builds a new view tree, and getBannerView returns the one from the last
        // successful build.
        updateAdView();
        return rootLayout;
    }

    public void updateAdView(){
        if (mNativeAd == null) {
            ready = false;
            return;
        }

        rootLayout = new RelativeLayout(AppStart.mApp);

        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null){
            return;
        }
        NativeAdView nativeAdView =  (NativeAdView)inflater.inflate(R.layout.ralvodex_banner_admob, null);
        ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.ralvodex_adIconImageView);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.ralvodex_adTitleTextView);
        TextView nativeAdDesc = (TextView) nativeAdView.findViewById(R.id.ralvodex_adDescTextView);

        // BannerParam.setParam receives the icon params and both text views; afterwards its
        // paramIcon goes back on the icon and its params size the root layout.
        BannerParam param = new BannerParam();
        param.paramIcon = nativeAdIcon.getLayoutParams();
        param.adTitleTextView = nativeAdTitle;
        param.adDescTextView = nativeAdDesc;
        BannerParam.setParam(param);
        nativeAdIcon.setLayoutParams(param.paramIcon);

        rootLayout.setLayoutParams(param.params);

        // The view was inflated with a null parent, so normally it has none to remove here.
        if (nativeAdView.getParent() != null) {
            ((ViewGroup)nativeAdView.getParent()).removeView(nativeAdView);
        }
        // These repeat the earlier lookups on the same inflated view and return the same views.
        nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.ralvodex_adIconImageView);
        nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.ralvodex_adTitleTextView);
        nativeAdDesc = (TextView) nativeAdView.findViewById(R.id.ralvodex_adDescTextView);
        TextView nativeAdInstallLastAndroid = (TextView) nativeAdView.findViewById(R.id.ralvodex_installBtn);

//      平板设备上安装按钮宽度改为最长6个字符（英文）宽度
        if(DeviceUtils.isPad(AppStart.mApp)){
            nativeAdInstallLastAndroid.setEms(6);
        }

        try {
            String call = mNativeAd.getCallToAction();
            String title = mNativeAd.getHeadline();
            String desc = mNativeAd.getBody();
            NativeAd.Image imageicon = mNativeAd.getIcon();

            if(imageicon != null)
                nativeAdIcon.setImageDrawable(imageicon.getDrawable());
            nativeAdTitle.setText(title);
            nativeAdDesc.setText(desc);
            nativeAdInstallLastAndroid.setText(call);


            nativeAdView.setHeadlineView(nativeAdTitle);
            nativeAdView.setIconView(nativeAdIcon);
            nativeAdView.setBodyView(nativeAdDesc);
            nativeAdView.setCallToActionView(nativeAdInstallLastAndroid);
            nativeAdView.setNativeAd(mNativeAd);
            // The previously shown ad is destroyed only after its replacement is bound, and only
            // if it is a different object.
            if (mShownNativeAd != null && mShownNativeAd != mNativeAd) {
                mShownNativeAd.destroy();
            }
            mShownNativeAd = mNativeAd;

            rootLayout.removeAllViews();
            rootLayout.addView(nativeAdView);
            // ready is cleared after display, but mNativeAd still holds the ad, so a later
            // getBannerView with no new load binds the same ad again.
            loading = false;
            ready = false;
        } catch (Exception e) {
            // A failure here leaves rootLayout sized but empty, and mShownNativeAd may not yet
            // point at the new ad.
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "adnative";
    }
}
