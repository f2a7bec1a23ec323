/*
 * Loads an AdMob native ad and shows it full screen inside a dialog. show rebuilds the view
 * through updateAdView, then refreshAction sets up touch filtering and the close button, and then
 * the dialog opens and ready is cleared. The close button and the back key both go through
 * destory, which dismisses the dialog, destroys the ad and reports the close. onDestroy only
 * dismisses. The view fields hold whatever the last updateAdView found, so refreshAction only
 * works after that method has set them.
 */
package com.ralvodex.nads.ad.admob;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralvodex.ads.R;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class AdNativeInterstitial extends InterstitialAdAdapter {
    private ViewGroup rootLayout;
    private NativeAd mNativeAd;
    /**
     * These view fields are set by updateAdView and read by refreshAction and finish.
     */
    private NativeAdView adView;
    private TextView nativeAdClose;
    private ImageView nativeAdIcon;
    private MediaView nativeAdMedia;
    private View buttonLayout,closeBtn;

    /**
     * Set by the media, icon and button touch listeners and consumed by the root layout's listener
     * in refreshAction.
     */
    private boolean flag = false; // 点击尾巴
    private ADDialog adDialog;

    private long openTime;

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            if(!AdMobSDK.isAdmobSDKInit){
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adData.adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    mNativeAd = nativeAd;
                    // Video callbacks are registered at load time whether or not the ad has video;
                    // the check only writes a log line.
                    VideoController videoController = mNativeAd.getMediaContent().getVideoController();
                    if (!videoController.hasVideoContent()) {
                        LogUtils.d( " hasInterstitialVideoContent no ad.");
                    }
                    videoController.setVideoLifecycleCallbacks(videoLifecycleCallbacks);
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded( adData);
                }
            });
            // Videos start muted, as in the AdNative adapter.
            builder.withNativeAdOptions(nativeAdOptions);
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

            // An opened ad is reported as a click; ready is not changed here.
            @Override
            public void onAdOpened() {
                adsListener.onAdClicked(adData);
            }
        };
    }

    //视频播放状态监听聚合回调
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
        public void onVideoMute(boolean b) {
            super.onVideoMute(b);
        }
    };

    public void refreshAction() {
        // The media, icon and button listeners only set flag and return false, so their events
        // carry on normally. When the root's listener gets an ACTION_DOWN with flag set, it clears
        // flag and returns false to let the event through. Every other event that reaches the
        // root's listener is consumed by returning true. For example, a down on the icon sets flag
        // and passes, while a down on blank space finds flag false and is swallowed.
        adView.findViewById(R.id.ralvodex_rootLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
//              只有先点中媒体、图标或按钮区域时才放行点击
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (flag) {
                        flag = false;
                        return false;
                    }
                }
                return true;
            }
        });
        nativeAdMedia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag = true;
                return false;
            }
        });
        nativeAdIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag = true;
                return false;
            }
        });

        buttonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag = true;
                return false;
            }
        });
        // The custom close button is shown and the ad's own close text is hidden, so closing
        // always goes through destory.
        closeBtn.setVisibility(View.VISIBLE);
        nativeAdClose.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destory();
            }
        });
    }

    public void updateAdView(){
        if (mNativeAd == null) {
            ready = false;
            return;
        }

        // A fresh container is created for every show, and earlier views are not reused.
        rootLayout = new RelativeLayout(AppStart.mApp);

        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null){
            return;
        }
        // Landscape uses a single layout, and portrait picks a tablet or phone layout and then
        // calls setImageWidth. For any other orientation value adView is not reassigned, so the
        // lookups below use whatever adView already holds.
        int ori = AdSize.getOrientation(); // 屏幕方向
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
            adView = (NativeAdView)inflater.inflate(R.layout.ralvodex_interstitial_l_admob, null);
        }else if(ori == Configuration.ORIENTATION_PORTRAIT){
            if (DeviceUtils.isPad(AppStart.mApp)) {
                adView = (NativeAdView)inflater.inflate(R.layout.ralvodex_interstitial_p_admob_4, null);
            } else {
                adView = (NativeAdView)inflater.inflate(R.layout.ralvodex_interstitial_p_admob_2, null);
            }
            setImageWidth(adView);
        }

        // The close button is placed with wrap-content size and aligned to the parent's left edge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        closeBtn = adView.findViewById(R.id.ralvodex_closeBtn);
        closeBtn.setLayoutParams(lp);
        nativeAdClose = (TextView) adView.findViewById(R.id.ralvodex_nativeAdClose);

        nativeAdIcon = (ImageView) adView.findViewById(R.id.ralvodex_nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ralvodex_nativeAdTitle);
        TextView nativeDesc = (TextView) adView.findViewById(R.id.ralvodex_nativeAdDesc);
        nativeAdMedia = (MediaView) adView.findViewById(R.id.ralvodex_nativeAdMedia);
        TextView nativeAdInstallLastAndroid = (TextView) adView.findViewById(R.id.ralvodex_nativeAdCallToAction);
        buttonLayout = adView.findViewById(R.id.ralvodex_buttonLayout);
        try {
            String call = mNativeAd.getCallToAction();
            String title = mNativeAd.getHeadline();
            String desc = mNativeAd.getBody();
            nativeAdTitle.setText(title);

            NativeAd.Image iconImg = mNativeAd.getIcon();
            if(iconImg != null){
                nativeAdIcon.setImageDrawable(iconImg.getDrawable());
            }

            nativeDesc.setText(desc);
            nativeAdInstallLastAndroid.setText(call);

            adView.setHeadlineView(nativeAdTitle);
            adView.setIconView(nativeAdIcon);
            adView.setBodyView(nativeDesc);
            // The whole ralvodex_adLayout container acts as the call-to-action.
            adView.setCallToActionView(adView.findViewById(R.id.ralvodex_adLayout));
            adView.setMediaView(nativeAdMedia);
            adView.setNativeAd(mNativeAd);

            // The container is new, so removeAllViews only clears views added while it was being
            // built.
            rootLayout.removeAllViews();
            rootLayout.addView(adView);

            //去除MediaView有黑边，图片会出现拉伸效果；
            int childCount = nativeAdMedia.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = nativeAdMedia.getChildAt(i);
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        // The page is saved on adData before anything else, so the show event reported below
        // carries it.
        adData.page = page;
        openTime = System.currentTimeMillis();
        updateAdView();
        // updateAdView clears ready only when there is no ad, so the dialog opens only when a load
        // succeeded and rootLayout was built in this call or an earlier one.
        if (isReady() && rootLayout != null) {
            refreshAction();
            adDialog = new ADDialog(BaseAgent.currentActivity, R.style.ralvodex_dialog);
            // The ad view fills the whole dialog.
            adDialog.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            adDialog.show();
            // ready is cleared after showing, so each successful load allows one show.
            ready = false;
            adsListener.onAdShow(adData);
        }
    }

    /**
     * Closing first dismisses the dialog, then destroys the ad, then tells the listener; the close
     * button and the back key both end here.
     */
    private void destory(){
        finish();
        if(mNativeAd != null) {
            mNativeAd.destroy();
        }
        adsListener.onAdClosed(adData);
    }

    public void finish(){
        // The ad view is detached from its parent before the dialog is dismissed, and a failure
        // while dismissing is only logged.
        if(adView!=null && adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        try {
            if(adDialog != null && adDialog.isShowing()){
                adDialog.dismiss();
            }
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Unlike destory, this neither destroys mNativeAd nor calls onAdClosed.
        try {
            finish();
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "adnative";
    }

    /**
     * A non-static inner class, so it can reach destory; pressing back closes the ad the same way
     * the close button does.
     */
    public class ADDialog extends Dialog{

        public ADDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
            destory();
        }

    }
}
