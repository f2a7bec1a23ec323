/*
 * Shows an InMobi native ad inside the adapter's adLayout. loadAd builds an InMobiNative from the
 * current activity and the placement part of adData.adId, stores it in cacheInMoBiNative and
 * starts the request. The listener from getNativeAdEventListener sets the inherited ready and
 * loading flags and passes results to adsListener. bindView must come after a successful load: it
 * moves the cached ad into inMobiNative and, when both the SDK and the ready flag agree, runs
 * loadContentView. That inflates the layout, fills it, wires the click listeners and swaps it into
 * adLayout, and onClick then asks the SDK to report the click and open the landing page.
 */
package com.ralvodex.nads.ad.inmobi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.ralvodex.ads.R;
import com.ralvodex.ads.common.AdClick;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.nads.ad.NativeAdAdapter;

import java.util.Map;

public class InMoBiAdNative extends NativeAdAdapter implements View.OnClickListener {
    /**
     * The ad being rendered; bindView takes it from cacheInMoBiNative, and assignView and onClick
     * read it.
     */
    private InMobiNative inMobiNative = null;
    /**
     * Placement id text taken from adData.adId; it keeps its previous value when the id has no
     * second part.
     */
    private String placeNativeId;

    private RelativeLayout contentView;//广告媒体素材（icon或者主图）
    private ViewGroup containerView;//整个广告view
    private LinearLayout rootLayout;
    private ImageView nativeAdIcon;
    private TextView nativeAdTitle;
    private TextView nativeAdDesc;
    private ImageView nativeAdMedia;

    private TextView nativeAdCallToAction;

    /**
     * Set when contentView is clicked, and cleared by a later rootLayout click or right after a
     * report; the local int of the same name in addViewListener is a separate value.
     */
    private boolean clickCtrl;//点击事件开关，先开启再关闭

    /**
     * Ad requested by loadAd and not yet handed to bindView; loadAd only touches this field, so a
     * new load can run while inMobiNative stays on screen.
     */
    private InMobiNative cacheInMoBiNative = null;


    @Override
    public String getName() {
        return "inmobi";
    }




    @Override
    public void loadAd() {

        // Drop any unbound ad from an earlier load so the new request replaces it.
        if ( cacheInMoBiNative != null) {
            cacheInMoBiNative = null;
        }

        // Without a current activity no ad object is built, so the block below neither reports a
        // start nor loads.
        if (BaseAgent.currentActivity != null){
            // The placement is the second underscore-separated part, e.g. "x_123" gives 123; the
            // parse sits outside the try, so a missing or non-numeric part throws to the caller.
            String[] adIds = adData.adId.split("_");
            if (adIds.length>=2){
                placeNativeId = adIds[1];
            }
            long placementId= Long.parseLong(placeNativeId);
            cacheInMoBiNative = new InMobiNative(BaseAgent.currentActivity, placementId, getNativeAdEventListener());
        }

        try {
            if (cacheInMoBiNative!=null) {
                adsListener.onAdStartLoad(adData);
                cacheInMoBiNative.load();
                // loading is set only after load() returns without throwing.
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData," start load error",e);
        }
    }

    @Override
    public void bindView(String pageTag) {
        adData.page= pageTag;

        if (inMobiNative != null) {
            inMobiNative = null;
        }
        // The cached ad is handed over and the cache cleared, so a second bindView without a new
        // loadAd finds nothing to show.
        inMobiNative = cacheInMoBiNative;
        cacheInMoBiNative = null;

        // Rendering needs both the SDK's own readiness and the ready flag set by
        // onAdLoadSucceeded; clearing ready first stops a repeated bindView from rendering the
        // same ad twice.
        if (inMobiNative != null && inMobiNative.isReady()) {
            if (ready) {
                ready =false;
                loadContentView();
            }
        } else {
            LogUtils.d( " inMobiNative=null");
        }
    }


    @Override
    public boolean isReady() {
        // True from onAdLoadSucceeded until the ad is bound, shown full screen or fails to load.
        return ready;
    }


    /**
     * 显示广告view
     */
    private void loadContentView() {
        // The steps run in this order because assignView and addViewListener use the views found
        // by initView, and showContentView attaches the finished container; any exception in them
        // is reported to adsListener as a show error.
        try {
            initView();
            assignView();
            addViewListener();
            showContentView();
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData," show error",e);
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        // Inflated without a parent, so the layout params are set by hand: designWidth by
        // designHeight, centred in the parent.
        containerView = (ViewGroup) inflater.inflate(R.layout.ralvodex_native_2, null);
        RelativeLayout.LayoutParams containerviewParams = new RelativeLayout.LayoutParams(designWidth, designHeight);
        containerviewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerView.setLayoutParams(containerviewParams);

        rootLayout = (LinearLayout) containerView.findViewById(R.id.ralvodex_rootLayout);

        nativeAdIcon = (ImageView) containerView.findViewById(R.id.ralvodex_nativeAdIcon);
        nativeAdTitle = (TextView) containerView.findViewById(R.id.ralvodex_nativeAdTitle);
        nativeAdDesc = (TextView) containerView.findViewById(R.id.ralvodex_nativeAdDesc);
        nativeAdMedia = (ImageView) containerView.findViewById(R.id.ralvodex_nativeAdMedia);
        contentView = (RelativeLayout) containerView.findViewById(R.id.ralvodex_view);

        nativeAdCallToAction = (TextView) containerView.findViewById(R.id.ralvodex_nativeAdCallToAction);

    }

    private void assignView() {
        if (inMobiNative != null && inMobiNative.isReady()) {
            String title = inMobiNative.getAdTitle();
            String desc = inMobiNative.getAdDescription();
            String buttonText = inMobiNative.getAdCtaText();
            String icon = inMobiNative.getAdIconUrl();

            // The SDK's primary view is requested 320 dp wide, converted to pixels with
            // AdSize.density; e.g. a density of 2.0 gives 640 px.
            int width = (int) (AdSize.density * 320.0F);
            View view = inMobiNative.getPrimaryViewOfWidth(BaseAgent.currentActivity, contentView,
                    containerView, width);
            contentView.setVisibility(View.VISIBLE);
            contentView.addView(view);

            nativeAdTitle.setText(title);
            nativeAdDesc.setText(desc);
            nativeAdCallToAction.setText(buttonText);

            ImgLoader.getInstance().loadImg(icon, nativeAdIcon);
            // The icon URL fills both the icon view and the main image view.
            ImgLoader.getInstance().loadImg(icon, nativeAdMedia);
        }
    }

    private void showContentView() {
        // Clearing adLayout first leaves only this ad in it; with no adLayout the views are filled
        // but never shown.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(containerView);
        }
    }

    /**
     * 广告view上的事件监听
     */
    private void addViewListener() {
        AdClick adclick = AdClick.getInstance();
        // Click mode from AdClick, 4 when no AdClick instance exists; this int shadows the boolean
        // field clickCtrl.
        int clickCtrl=4;
        if (adclick != null ) {
            clickCtrl = adclick.clickCtrl("inmobi","native");
        }

        // 非 0 时根布局也可点击；0 时按 5 处理
        if (clickCtrl != 0) {
            rootLayout.setOnClickListener(this);//根布局
        } else {
            clickCtrl = 5;
        }

        // Modes 1 to 5 pick which child views report clicks, e.g. 3 wires the main image, icon and
        // button; any other non-zero mode leaves only rootLayout wired.
        switch (clickCtrl){
            case 1:
                nativeAdCallToAction.setOnClickListener(this);//下载按钮
                nativeAdMedia.setOnClickListener(this);//主图
                break;
            case 2:
                contentView.setOnClickListener(this);//素材布局
                nativeAdCallToAction.setOnClickListener(this);//下载按钮
                break;
            case 3:
                nativeAdMedia.setOnClickListener(this);//主图
                nativeAdIcon.setOnClickListener(this);//icon
                nativeAdCallToAction.setOnClickListener(this);//下载按钮

                break;
            case 4:
                contentView.setOnClickListener(this);//素材布局
                nativeAdIcon.setOnClickListener(this);//icon
                nativeAdMedia.setOnClickListener(this);//主图
                nativeAdCallToAction.setOnClickListener(this);//下载按钮

                break;
            case 5:
                contentView.setOnClickListener(this);//素材布局
                nativeAdIcon.setOnClickListener(this);//icon
                nativeAdTitle.setOnClickListener(this);//标题
                nativeAdDesc.setOnClickListener(this);//描述
                nativeAdMedia.setOnClickListener(this);//主图
                nativeAdCallToAction.setOnClickListener(this);//下载按钮
                break;
        }



    }


    @Override
    public void onClick(View v) {
        // A click on rootLayout only clears the flag and returns, so it never reports a click to
        // the SDK.
        if (v == rootLayout) {
            if (clickCtrl) {
                clickCtrl = false;
            }
            return;
        }

        // Only contentView sets the flag; both branches below report the click, so every wired
        // child view opens the landing page and the flag ends cleared.
        Object[] views = new View[]{contentView};
        for (Object view : views) {
            if (view != null && v == view) {
                clickCtrl = true;
                break;
            }
        }

        if (clickCtrl) {
            clickCtrl = false;
            if (inMobiNative != null) {
                inMobiNative.reportAdClickAndOpenLandingPage();
            }
        } else if (inMobiNative != null) {
            inMobiNative.reportAdClickAndOpenLandingPage();
        }
    }


    /////////////////////////// 事件 返回


    /**
     * 返回广告事件回调
     */

    private NativeAdEventListener getNativeAdEventListener() {

        // Each callback first runs the SDK's default handler, then updates the adapter flags or
        // tells adsListener.
        return new NativeAdEventListener() {
            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                super.onAdFullScreenDismissed(inMobiNative);
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                super.onAdFullScreenWillDisplay(inMobiNative);

            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                super.onAdFullScreenDisplayed(inMobiNative);
                // A full-screen display counts as the show and ends this ad's ready and loading
                // state.
                ready =false;
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                super.onUserWillLeaveApplication(inMobiNative);
            }

            // Both onAdClicked overloads forward the same click event to adsListener.
            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                super.onAdClicked(inMobiNative);
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                super.onAdStatusChanged(inMobiNative);
            }

            @Override
            public void onAdFetchSuccessful(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                super.onAdFetchSuccessful(inMobiNative, adMetaInfo);
            }

            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                super.onAdLoadSucceeded(inMobiNative, adMetaInfo);
                // This is the ready flag that bindView checks before rendering.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus adRequestStatus) {
                super.onAdLoadFailed(inMobiNative, adRequestStatus);
                ready = false;
                loading = false;

                InMobiAdRequestStatus.StatusCode statusCode = adRequestStatus.getStatusCode();

                // No fill is reported on its own; other failures carry the SDK message and status
                // code.
                if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                    adsListener.onAdNoFound(adData);
                } else {
                    adsListener.onAdError(adData,adRequestStatus.getMessage()+" Code: " + statusCode,null);
                }
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative, Map<Object, Object> map) {
                super.onAdClicked(inMobiNative, map);
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            }
        };
    }


}
