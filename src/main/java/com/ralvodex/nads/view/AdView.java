/*
 * A RelativeLayout that keeps a banner ad on screen and refreshes it on a timer. While the view is
 * attached and visible, mHandler repeatedly runs checkBanner. That method prefers a ready bidding
 * banner, then a ready regular banner adapter. It swaps the chosen view in through
 * BaseAgent.HANDLER, sizes it in resetBannerSize and reschedules itself at the configured refresh
 * interval, or after 5 seconds when nothing is ready. start and stop tie this loop to attach,
 * detach and visibility, and a null mHandler means the loop is stopped.
 */
package com.ralvodex.nads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.ViewUtils;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.BannerAdAdapter;
import com.ralvodex.nads.ad.BiddingBannerAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.service.AdCacheManager;
import com.ralvodex.nads.service.AdConfigService;
import com.ralvodex.nads.service.AdCtrlManager;

import java.util.ArrayList;

public class AdView extends RelativeLayout {
    /**
     * Overwritten by every hasBanner and checkBanner call, so getBanner returns the adapter from
     * the latest check.
     */
    private BannerAdAdapter adBannerAdAdapter;
    /**
     * Set once in the constructor; banners sized later in resetBannerSize do not update it.
     */
    private int bannerHeight;
    private int gravity;
    /**
     * Read by the posted swap runnables when they run, not when they are posted.
     */
    private View bannerView;
    /**
     * Non-null only between start and stop; stop nulls it so start can build a fresh one.
     */
    private Handler mHandler;
    /**
     * 0 means not fetched yet; resetBannerSize asks AdManager again on each call until it returns
     * a nonzero value.
     */
    private int admobBannerHeight = 0;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // For non-zero styles, measures with unspecified specs to get the layout's natural height.
        if (AdConfigService.banner_style != 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            measure(w, h);
            bannerHeight = getMeasuredHeight();
        }
        // Covers style 0, where the field stays at 0, and a measure that yields nothing; at
        // density 2.0 this gives 100 px.
        if (bannerHeight <= 0)
            bannerHeight = (int) (50 * AdSize.density);
    }

    /**
     * One shared instance, so removeCallbacks in stop can cancel exactly what was posted.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            checkBanner();
        }
    };

    public void checkBanner(){
        // With no ready ad, the old view is cleared, a new bid and possibly a cache request are
        // made, and the check retries in 5 seconds.
        if(!hasBanner()){
            removeAllViews();
            checkNeedCacheNextBanner();
            AdManager.getInstance().pullBid("banner");
            mHandler.postDelayed(mRunnable, 5000);
            return;
        }

        try {
            adBannerAdAdapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter("banner", "");
            BiddingBannerAdapter biddingAdapter = (BiddingBannerAdapter) AdManager.getInstance().getBiddingAdapter("banner","");

            // Bidding wins whenever it is ready, even if the regular adapter is ready too.
            if(biddingAdapter!=null && biddingAdapter.isReady()){
                showBiddingBanner(biddingAdapter);
                AdManager.getInstance().pullBid("banner");
                // The configured time is in seconds, so 30 becomes a 30000 ms delay.
                mHandler.postDelayed(mRunnable, AdConfigService.fbddingBannerRefreshTime * 1000);
            }else if (adBannerAdAdapter != null && adBannerAdAdapter.isReady()) {
                showBanner();
                cacheNextBanner();
                mHandler.postDelayed(mRunnable, AdConfigService.refreshTime * 1000);
            }else {
                // Both adapters were unready by now although hasBanner passed, so retry soon.
                mHandler.postDelayed(mRunnable, 5000);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            // The null check covers stop having run, which clears mHandler.
            if (mHandler != null) {
                mHandler.postDelayed(mRunnable, 5000);
            }
        }
    }

    private void showBiddingBanner(final BiddingBannerAdapter biddingAdapter) {
        View biddingView = biddingAdapter.getBannerView();
        // A missing view triggers a fresh bid and skips the show report.
        if(biddingView==null){
            LogUtils.d(" 获取bidding banner视图为空将重新加载.");
            AdManager.getInstance().pullBid("banner");
            return;
        }

        // Only swaps when the view is not already the first child, so repeated ticks with the same
        // view leave the layout as it is.
        if (getChildCount() == 0 || getChildAt(0) != biddingView) {
            bannerView = biddingView;
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                    try {
                        addView(bannerView);
                        resetBannerSize(bannerView);
                        biddingAdapter.show("");
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtils.e(e.getMessage());
                    }
                }
            });

        }
        // Reported on every tick with a non-null view, even when the view is unchanged or the
        // posted swap has not run yet.
        biddingAdapter.adsListener.onAdShow(biddingAdapter.adsData);

    }

    private void showBanner() {
        View adMobBanner = adBannerAdAdapter.getBannerView();
        // A missing view requests the next banner and skips the show report.
        if(adMobBanner==null){
            LogUtils.d(" 获取banner的视图 view is null.");
            cacheNextBanner();
            return;
        }

        if (getChildCount() == 0 || getChildAt(0) != adMobBanner) {
            bannerView = adMobBanner;
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                    try {
                        addView(bannerView);
                        resetBannerSize(bannerView);
                        adBannerAdAdapter.show();
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtils.e(e.getMessage());
                    }

                }
            });

        }
        // Like the bidding path, this fires on each successful tick, not only when the view
        // changes.
        adBannerAdAdapter.adsListener.onAdShow(adBannerAdAdapter.getAdData());
    }

    /**
     * Width always matches the parent; only the height varies, and it is given in dp and
     * multiplied by density.
     */
    private void resetBannerSize(View adMobBanner) {
        if(admobBannerHeight==0){
            admobBannerHeight = AdManager.getInstance().getAdmobBannerHeight();
        }

        LayoutParams layoutParams;
        // a bidding banner may be shown while no regular banner adapter is available
        String adName = adBannerAdAdapter != null ? adBannerAdAdapter.getAdData().name : "";
        LogUtils.d( adName+"get banner view height:"+admobBannerHeight);
        // Style 0 uses the fetched height, e.g. 50 dp at density 3.0 gives 150 px.
        if (AdConfigService.banner_style == 0) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (admobBannerHeight * AdSize.density));
        }else {
            // Other styles give the 728 and 468 units fixed heights of 90 dp and 60 dp, and any
            // other size the fetched height.
            switch (AdSize.adSize) {
                case ADSIZE_UNIT_728:
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (90 * AdSize.density));
                    break;
                case ADSIZE_UNIT_468:
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (60 * AdSize.density));
                    break;
                default:
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (admobBannerHeight * AdSize.density));
                    break;
            }
        }
        adMobBanner.setLayoutParams(layoutParams);
    }

    private void checkNeedCacheNextBanner() {
        // allAdDatas may hold no banner entry, and the null check below then skips caching.
        ArrayList<AdsData> allViewDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
        ArrayList<AdBase> needChecked = new ArrayList<AdBase>(4);
        ArrayList<AdBase> needRequestAds = new ArrayList<AdBase>(4);
        ArrayList<AdBase> needPreRequestAds = new ArrayList<AdBase>(4);

        // chooseAds fills the three lists; only needRequestAds is read afterwards.
        AdCacheManager.getInstance().chooseAds("banner", allViewDatas, needRequestAds, needChecked, needPreRequestAds);
        // Caches only when banners are configured and chooseAds left nothing in needRequestAds.
        if (allViewDatas != null && allViewDatas.size() > 0 && needRequestAds.isEmpty()) {
            cacheNextBanner();
        }
    }

    /**
     * Calls resetFail for the banner slot before asking for a cache; checkBanner and showBanner
     * call this after a show or when a view is missing.
     */
    public void cacheNextBanner() {
        AdManager.getInstance().resetFail("banner");
        AdManager.getInstance().cache("banner", "banner");
    }

    /**
     * Has the side effect of refreshing adBannerAdAdapter; true if either adapter is ready.
     */
    public boolean hasBanner() {
        adBannerAdAdapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter("banner", "");
        BiddingBannerAdapter biddingAdapter = (BiddingBannerAdapter) AdManager.getInstance().getBiddingAdapter("banner","");
        if (adBannerAdAdapter != null && adBannerAdAdapter.isReady()) return true;
        if (biddingAdapter != null && biddingAdapter.isReady()){
            return true;
        }
        return false;
    }

    public void setBannerGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    /**
     * Scales the whole view uniformly to fit a width by height box, using the layout params' own
     * width and height as the banner size, so they must be positive pixel values.
     */
    public void reSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // This local shadows the field of the same name.
        int bannerHeight = layoutParams.height;
        int bannerWidth = layoutParams.width;
        float scale;

        // If the banner is relatively taller than the box, height limits the scale, otherwise
        // width; e.g. 320x50 into 640x200 compares 6.4 with 3.2 and scales by width, 640/320 = 2.
        if ((bannerWidth * 1.0f) / (1.0f * bannerHeight) < (width * 1.0f) / (1.0f * height)) {
            // 按照高度计算
            scale = (height * 1.0f) / bannerHeight;
        } else {
            // 按照宽度计算
            scale = (width * 1.0f) / bannerWidth;
        }

        // Moves the view's centre to the box's centre before scaling about the default centre
        // pivot; for 320x50 into 640x200 this is a shift of +160 in x and +75 in y.
        float translationY = (bannerHeight - height) / 2f;
        float translationX = (bannerWidth - width) / 2f;
        ViewUtils.setTranslationX(this, -translationX);
        ViewUtils.setTranslationY(this, -translationY);
        ViewUtils.setScaleX(this, scale);
        ViewUtils.setScaleY(this, scale);
        ViewUtils.setRotation(this, 0.0f);
    }

    public BannerAdAdapter getBanner() {
        return adBannerAdAdapter;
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
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE is handled by neither branch, so it leaves the loop as it was.
        if (visibility == View.VISIBLE) {
            start();
        } else if (visibility == View.INVISIBLE) {
            stop();
        }
    }

    /**
     * Only cancels mRunnable; swaps already posted to BaseAgent.HANDLER still run.
     */
    private void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    /**
     * The null guard keeps attach and visibility callbacks from starting a second loop; the first
     * check runs right away.
     */
    private void start() {
        if (mHandler == null) {
            mHandler = new Handler();
            mHandler.post(mRunnable);
        }
    }

}
