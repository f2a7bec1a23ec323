/*
 * Loads one AdMob native ad and draws it into the inherited adLayout container. loadAd initializes
 * the SDK if needed and starts an asynchronous load with videos muted at start. The loaded
 * callback keeps the ad and sets ready, and the listener from createListener resets the flags on
 * failure. bindView then inflates the layout, fills its text, icon and media views from the ad and
 * registers them with the NativeAdView. getNativeView hands adLayout to the caller and clears
 * ready, and onDestroy releases the stored ad.
 */
package com.ralvodex.nads.ad.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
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

public class AdNative extends NativeAdAdapter {

    /**
     * The ad set by the load callback; bindView reads it and onDestroy destroys it.
     */
    private NativeAd mNativeAd;

    @Override
    public void loadAd() {
        try {
            // The SDK is initialized on first use with the current activity, before any request is
            // built.
            if(!AdMobSDK.isAdmobSDKInit){
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            // The listener sees onAdInit first, then onAdStartLoad once the request is issued, and
            // later either onAdLoadSucceeded or onAdError from the callbacks.
            adsListener.onAdInit(adData);
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            // The loader uses the application context and takes the ad unit from adData.adId.
            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adData.adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    mNativeAd = nativeAd;
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adData);
                }
            });
            builder.withNativeAdOptions(nativeAdOptions);
            builder.withAdListener(createListener());
            AdLoader adLoader = builder.build();
            // The request comes from AdRequestHelper, which builds it once and reuses it for every
            // load.
            adLoader.loadAd(AdRequestHelper.getAdRequest());
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            // A setup exception is only logged; ready and loading are left as they were and no
            // error callback reaches the listener.
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public void bindView(String page) {
        // With no loaded ad the adapter reports not ready and nothing is drawn.
        if (mNativeAd == null) {
            ready = false;
            return;
        }
        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null){
            return;
        }

        NativeAdView nativeAdView =  (NativeAdView)inflater.inflate(R.layout.ralvodex_native_admob, null);
        View adLayoutView = nativeAdView.findViewById(R.id.ralvodex_adLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(designWidth,designHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        nativeAdView.setLayoutParams(params);
        // The show event fires before the assets are bound, so it is reported even if binding
        // later throws.
        adsListener.onAdShow(adData);

        ImageView nativeAdIcon = (ImageView)nativeAdView.findViewById(R.id.ralvodex_nativeAdIcon);
        TextView nativeAdTitle = (TextView)nativeAdView.findViewById(R.id.ralvodex_nativeAdTitle);
        TextView nativeDesc = (TextView)nativeAdView.findViewById(R.id.ralvodex_nativeAdDesc);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.ralvodex_nativeAdMedia);
        TextView nativeCall = (TextView)nativeAdView.findViewById(R.id.ralvodex_nativeAdCallToAction);
        try {
            String call = mNativeAd.getCallToAction();
            String title = mNativeAd.getHeadline();
            String desc = mNativeAd.getBody();

            nativeAdTitle.setText(title);
            nativeDesc.setText(desc);
            nativeCall.setText(call);

            NativeAd.Image imageicon = mNativeAd.getIcon();
            if(imageicon != null)
                nativeAdIcon.setImageDrawable(imageicon.getDrawable());

            nativeAdView.setHeadlineView(nativeAdTitle);
            nativeAdView.setIconView(nativeAdIcon);
            nativeAdView.setBodyView(nativeDesc);
            // The whole ralvodex_adLayout container is registered as the call-to-action, so a tap
            // anywhere on it counts as a click, not just on the button text.
            nativeAdView.setCallToActionView(adLayoutView);

            // Media content is set on the MediaView before the view is registered, so the SDK
            // finds content in it.
            nativeAdMedia.setMediaContent(mNativeAd.getMediaContent());
            nativeAdView.setMediaView(nativeAdMedia);
            // setNativeAd comes after every asset view is registered, so all of them are known to
            // the ad when it is attached.
            nativeAdView.setNativeAd(mNativeAd);

            VideoController videoController = mNativeAd.getMediaContent().getVideoController();
            // Playback callbacks are attached only when the ad carries video; otherwise a log line
            // is written.
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(videoLifecycleCallbacks);
            } else {
                LogUtils.d( " video status: Video playback has ended! hasNativeVideoContent:" + videoController.hasVideoContent());
            }

            // Earlier content is cleared so adLayout holds one ad view at a time.
            adLayout.removeAllViews();
            adLayout.addView(nativeAdView);

            //去除MediaView有黑边，图片会出现拉伸效果；
            int childCount = nativeAdMedia.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = nativeAdMedia.getChildAt(i);
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        } catch (Exception e) {
            // A failure while binding is logged, and adLayout may keep only part of the new view
            // or none of it.
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    //视频播放状态监听聚合回调
    private VideoController.VideoLifecycleCallbacks videoLifecycleCallbacks = new VideoController.VideoLifecycleCallbacks() {
        // Each playback callback defers to the base class and adds no behavior of its own.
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
        public void onVideoMute(boolean b) {
            super.onVideoMute(b);
        }
    };

    /**
     * On failure the error text is the code and message joined by a space; code 3 with message "No
     * fill" becomes "3 No fill". An opened ad is reported to the listener as a click.
     */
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
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public View getNativeView() {
        // Clearing ready means one load serves one display; bindView must already have filled
        // adLayout.
        ready = false;
        return adLayout;
    }

    @Override
    public String getName() {
        // The banner and interstitial adapters in this package return the same name.
        return "adnative";
    }
}
