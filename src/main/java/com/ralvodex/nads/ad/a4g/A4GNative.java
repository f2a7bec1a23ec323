/*
 * Loads a native ad with AdLoader and renders it into adLayout from the ralvodex_native_admob
 * layout. loadAd configures muted video and registers two listeners. An OnNativeAdLoadedListener
 * stores the ad and sets ready, and an AdListener handles failures and opens. The host then calls
 * bindView to inflate and fill a NativeAdView inside adLayout, and getNativeView to take that
 * filled container. onDestroy releases the stored ad. The inherited ready and loading flags are
 * shared by the loader callbacks and these host calls.
 */
package com.ralvodex.nads.ad.a4g;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralvodex.ads.R;
import com.ralvodex.nads.ad.NativeAdAdapter;
import com.ralvodex.nads.ad.admob.AdMobSDK;
import com.ralvodex.nads.ad.admob.AdRequestHelper;

public class A4GNative extends NativeAdAdapter {

    /**
     * Holds the most recently loaded native ad. Each successful load replaces it, and bindView and
     * onDestroy read it.
     */
    private NativeAd mNativeAd;


    @Override
    public void loadAd() {
        try {
            // Without SDK initialization the load is dropped with loading cleared and no listener
            // callback.
            if(!AdMobSDK.isAdmobSDKInit){
                LogUtils.d("正式初始化, 本次广告加载返回.");
                loading = false;
                return;
            }
            // Video creatives start muted; these options are passed to the loader with
            // withNativeAdOptions.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adData.adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    // The ad is stored before ready is set, so a host that sees ready finds
                    // mNativeAd filled in bindView.
                    mNativeAd = nativeAd;
                    A4GNative.super.ready = true;
                    A4GNative.super.loading = false;
                    adsListener.onAdLoadSucceeded(adData);
                }
            });
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(createListener());
            AdLoader adLoader = builder.build();
            adLoader.loadAd(AdRequestHelper.getAdRequest());


            // The start is reported only if building and issuing the request did not throw.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" is Exception: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK's resources for the loaded ad, if one was ever loaded.
        if(mNativeAd != null){
            mNativeAd.destroy();
        }
    }

    @Override
    public void bindView(String page) {
        // Without a loaded ad the adapter is marked not ready and nothing is drawn.
        if(mNativeAd == null){
            super.ready = false;
            return;
        }


        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null){
            return;
        }
        // The layout is inflated with no parent, so its root gets no layout params. The
        // RelativeLayout params below set its size from designWidth and designHeight and center
        // it.
        @SuppressLint("InflateParams") NativeAdView nAdView = (NativeAdView) inflater.inflate(R.layout.ralvodex_native_admob, null);
        View adLayoutView = nAdView.findViewById(R.id.ralvodex_adLayout);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(super.designWidth, super.designHeight);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        nAdView.setLayoutParams(rlp);


        // onAdShow fires before the views are filled, so an exception in the try block below
        // produces both onAdShow and onAdError.
        adsListener.onAdShow(adData);
        ImageView icon = nAdView.findViewById(R.id.ralvodex_nativeAdIcon);
        TextView title = nAdView.findViewById(R.id.ralvodex_nativeAdTitle);
        TextView describe =  nAdView.findViewById(R.id.ralvodex_nativeAdDesc);
        final MediaView mediaView = nAdView.findViewById(R.id.ralvodex_nativeAdMedia);
        TextView callToAction = nAdView.findViewById(R.id.ralvodex_nativeAdCallToAction);

        try{
            String adCallToAction = mNativeAd.getCallToAction();
            String headLine = mNativeAd.getHeadline();
            String content = mNativeAd.getBody();

            title.setText(headLine);
            describe.setText(content);
            callToAction.setText(adCallToAction);


            // The icon is optional; without one the ImageView keeps whatever the layout gives it.
            NativeAd.Image icon_image = mNativeAd.getIcon();
            if(icon_image != null){
                LogUtils.d(" uri: " + icon_image.getUri());
                icon.setImageDrawable(icon_image.getDrawable());
            }

            nAdView.setHeadlineView(title);
            nAdView.setIconView(icon);
            nAdView.setBodyView(describe);
            // The whole ralvodex_adLayout view is registered as the call-to-action, so a tap
            // anywhere in it counts as an ad click. The callToAction TextView only carries the
            // text.
            nAdView.setCallToActionView(adLayoutView);
            mediaView.setMediaContent(mNativeAd.getMediaContent());
            nAdView.setMediaView(mediaView);
            // setNativeAd is called after every asset view is registered, so the SDK knows them
            // all when it binds the ad.
            nAdView.setNativeAd(mNativeAd);

            VideoController mVideoController = mNativeAd.getMediaContent().getVideoController();
            // Lifecycle callbacks are attached only when the creative has video; otherwise the
            // state is just logged.
            if (mVideoController.hasVideoContent()) {
                mVideoController.setVideoLifecycleCallbacks(videoLifecycleCallbacks);
            }else {
                LogUtils.d(" video status: " + "Video playback has ended!" + " hasNativeVideoContent:" + mVideoController.hasVideoContent());
            }

            // Any earlier view in adLayout is removed first, so repeated calls leave a single ad
            // view.
            this.adLayout.removeAllViews();
            this.adLayout.addView(nAdView);

            // Direct ImageView children of the media view are set to FIT_XY so the image is
            // stretched to fill it. Only children present after attaching are changed.
            final int childCount = mediaView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childAt = mediaView.getChildAt(i);
                if (childAt instanceof ImageView) {
                    ((ImageView) childAt).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            adsListener.onAdError(adData, " bindView is Exception!", e);
            LogUtils.e(" is Exception:" + e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return  ready;
    }


    /**
     * Each callback only calls the base class, so video events are not forwarded to adsListener.
     */
    private VideoController.VideoLifecycleCallbacks videoLifecycleCallbacks = new VideoController.VideoLifecycleCallbacks() {
        @Override
        public void onVideoStart() {
            super.onVideoStart();
        }
        @Override
        public void onVideoPlay() {
            super.onVideoPlay();
        }
        @Override
        public void onVideoPause() {
            super.onVideoPause();
        }
        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
        }
        @Override
        public void onVideoMute(boolean isMuted) {
            super.onVideoMute(isMuted);
        }
    };

    private AdListener createListener(){
        return  new AdListener(){
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                A4GNative.super.ready = false;
                A4GNative.super.loading = false;
                // A failed load clears both flags and passes the SDK code and message to
                // adsListener.
                adsListener.onAdError(adData,adError.getCode() + " " + adError.getMessage(), null);
            }

            @Override
            public void onAdOpened() {
                // An opened ad is reported to adsListener as a click.
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public View getNativeView() {
        // Taking the container uses up the ad, so isReady stays false until the next successful
        // load.
        super.ready = false;
        return this.adLayout;
    }

    @Override
    public String getName() {
        return "a4g";
    }
}
