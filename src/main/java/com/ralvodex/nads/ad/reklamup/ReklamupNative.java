/*
 * Loads a native ad through the Google Mobile Ads SDK and binds its assets into an inflated
 * NativeAdView placed in the inherited adLayout container. loadAd builds an AdLoader whose videos
 * start muted. The native-ad listener stores the ad and marks it ready, while the AdListener from
 * createListener reports load failures and opens. bindView must run after a successful load: it
 * fills headline, body, call-to-action, icon and media, sizes the view to the inherited design
 * dimensions and swaps it into adLayout. getNativeView then hands out that container and clears
 * ready, and onDestroy releases the stored NativeAd.
 */
package com.ralvodex.nads.ad.reklamup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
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

/**
 * Admob 原生广告
 *
 */
public class ReklamupNative extends NativeAdAdapter {

    /**
     * Replaced by each successful load and destroyed in onDestroy.
     */
    private NativeAd mNativeAd;

    @Override
    public void loadAd() {
        try {
            if (!AdMobSDK.isAdmobSDKInit) {
                LogUtils.d("正式初始化, 本次广告加载返回.");
                loading = false;
                return;
            }
            // Video creatives start muted; the options reach the loader through NativeAdOptions.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adData.adId);
            // Success arrives through this native-ad listener while failures and opens go through
            // the separate AdListener, so both are registered before build.
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    mNativeAd = nativeAd;
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adData);
                }
            });
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(createListener());
            AdLoader adLoader = builder.build();
            adLoader.loadAd(AdRequestHelper.getAdRequest());
            // The start event follows the loadAd call, so an exception while building the loader
            // skips it and leaves loading unchanged.
            adsListener.onAdStartLoad(adData);
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(" is Exception: " + exception.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, then the stored native ad is destroyed if one was loaded.
        super.onDestroy();
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }


    @Override
    public void bindView(String source) {
        if (mNativeAd == null) {
            // Without a loaded ad nothing is inflated and ready is cleared, so the host won't
            // treat this adapter as having content.
            ready = false;
            return;
        }
        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            // A missing inflater returns silently, without clearing ready or sending any event.
            return;
        }
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.ralvodex_native_admob, null);
        // This layout is later registered as the call-to-action view, so the whole ad layout area
        // becomes the click target rather than the button text alone.
        View rlAd = adView.findViewById(R.id.ralvodex_adLayout);

        // 调整成设计的尺寸
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(designWidth, designHeight);
        // The view is centered at designWidth by designHeight pixels, values held by the base
        // adapter.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);
        // The show event is sent before any asset is bound, so it is reported even when binding
        // later fails and onAdError follows.
        adsListener.onAdShow(adData);


        ImageView NativeAdIcon = adView.findViewById(R.id.ralvodex_nativeAdIcon);
        TextView nativeAdTitle = adView.findViewById(R.id.ralvodex_nativeAdTitle);
        TextView nativeAdShortDesc = adView.findViewById(R.id.ralvodex_nativeAdDesc);

        MediaView nativeAdMedia = adView.findViewById(R.id.ralvodex_nativeAdMedia);
        TextView nativeAdCallToAction = adView.findViewById(R.id.ralvodex_nativeAdCallToAction);

        try {
            String callToActionText = this.mNativeAd.getCallToAction();
            String advertiserNameText = this.mNativeAd.getHeadline();
            String shortDescriptionText = this.mNativeAd.getBody();

            nativeAdTitle.setText(advertiserNameText);
            nativeAdShortDesc.setText(shortDescriptionText);
            nativeAdCallToAction.setText(callToActionText);

            NativeAd.Image icon = this.mNativeAd.getIcon();
            // The icon is optional; without one the layout's own image stays.
            if (icon != null) {
                LogUtils.d(" uri: " + icon.getUri());
                NativeAdIcon.setImageDrawable(icon.getDrawable());
            }
            // Set views
            adView.setHeadlineView(nativeAdTitle);
            adView.setIconView(NativeAdIcon);
            adView.setBodyView(nativeAdShortDesc);
            adView.setCallToActionView(rlAd);
            MediaContent mediaContent = mNativeAd.getMediaContent();
            nativeAdMedia.setMediaContent(mediaContent);

            adView.setMediaView(nativeAdMedia);
            // setNativeAd is called only after all asset views and the media view are registered
            // with the NativeAdView.
            adView.setNativeAd(mNativeAd);

            // A null media content throws here into the catch, which reports a bind error.
            VideoController vc = mNativeAd.getMediaContent().getVideoController();
            // Only video creatives get the lifecycle callbacks; otherwise the status is just
            // logged.
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(videoLifecycleCallbacks);
            } else {
                String msg = "Video playback has ended! hasNativeVideoContent:" + vc.hasVideoContent();
                LogUtils.d(" video status: " + msg);
            }

            // Clearing adLayout first makes each bind replace the previous ad view instead of
            // stacking a new one next to it.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // Runs after the view is attached: any ImageView already inside the MediaView is set
            // to FIT_XY, so a static image fills the media area and is stretched if the aspect
            // ratios differ.
            int childCount = nativeAdMedia.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = nativeAdMedia.getChildAt(i);
                if (childView instanceof ImageView) {
                    ImageView imageView = (ImageView) childView;
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            // Binding failures go to the listener with the exception attached, unlike load errors,
            // which pass null.
            adsListener.onAdError(adData, " bindView is Exception!", exception);
            LogUtils.e(" is Exception:" + exception.getMessage());
        }
    }


    /**
     * Each callback only delegates to the superclass, so video events send nothing to adsListener.
     */
    private VideoController.VideoLifecycleCallbacks videoLifecycleCallbacks =
            new VideoController.VideoLifecycleCallbacks() {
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
                public void onVideoMute(boolean muted) {
                    super.onVideoMute(muted);
                }
            };


    @Override
    public boolean isReady() {
        return ready;
    }

    private AdListener createListener() {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                ready = false;
                loading = false;
                // A failed load clears both flags and reports the code and message separated by a
                // space; code 3 with message m gives "3 m".
                adsListener.onAdError(adData, "" + adError.getCode() + " " + adError.getMessage(), null);
            }

            @Override
            public void onAdOpened() {
                // An opened ad is reported to the listener as a click.
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public View getNativeView() {
        // Returns the container filled by bindView, not the NativeAdView, and clears ready so the
        // content is offered once.
        ready = false;
        return adLayout;
    }

    @Override
    public String getName() {
        return "reklamup";
    }
}
