/*
 * Loads and holds a Vungle banner for the ad framework's banner slot. loadAd first checks that
 * there is ad data and that VungleSDK has finished init. It then takes the placement id from the
 * ad id, picks the banner size and asks Banners to load. loadAdCallback checks that the ad can
 * play, swaps in a fresh banner view and reports success, while mPlayAdCallback tears the view
 * down when the ad ends or fails. The loading and ready flags, adData and adsListener come from
 * the base adapter, and getBannerView returns whatever view is current, which is null before a
 * successful load and after teardown.
 */
package com.ralvodex.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.zenratra.utils.LogUtils;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;
import com.ralvodex.nads.ad.BannerAdAdapter;
import com.ralvodex.nads.service.AdConfigService;

public class VungleBanner extends BannerAdAdapter{
    /**
     * Current banner view; every destroyAd on it is followed by setting it to null, so
     * getBannerView does not hand back a destroyed view.
     */
    private com.vungle.warren.VungleBanner mVungleBannerView;
    /**
     * Placement from the latest loadAd; the load callback reads this field when building the view,
     * so a second loadAd before the first callback changes which placement the view uses.
     */
    private String placementId = "";
    /**
     * Kept from loadAd so onAdLoad passes the same size to both canPlayAd and getBanner.
     */
    private BannerAdConfig adConfig;

    @Override
    public void loadAd() {
        if (adData == null) {
            loading = false;
            return;
        }
        // Loads before VungleSDK reports init are dropped without any call to adsListener, leaving
        // loading false.
        if (!VungleSDK.isVungleInitialized) {
            loading = false;
            LogUtils.d("尚未初始化成功，本次加载返回。");
            return;
        }

        // An ad id "vungle_123" gives placement "123"; an id with no underscore gives null and
        // falls to the error branch.
        placementId = VungleSDK.getPlacementId(adData.adId);
        LogUtils.d(" placementId: " + placementId);
        try {
            if (!TextUtils.isEmpty(placementId)) {
                loading = true;
                adsListener.onAdStartLoad(adData);
                adConfig = new BannerAdConfig();
                // banner_style 0 selects the standard banner size, and any other value selects the
                // leaderboard size.
                if (AdConfigService.banner_style == 0)
                    adConfig.setAdSize(AdConfig.AdSize.BANNER);
                else
                    adConfig.setAdSize(AdConfig.AdSize.BANNER_LEADERBOARD);
                Banners.loadBanner(placementId,adConfig,loadAdCallback);
            } else {
                loading = false;
                adsListener.onAdError(adData, "AdStartLoad error, placementId is null", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            LogUtils.e(e.getMessage());
        }
    }

    private LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            loading = false;
            // Playability is checked for the size requested in loadAd; a false result is reported
            // to adsListener as an error.
            boolean isCanPlayAd = Banners.canPlayAd(id,adConfig.getAdSize());
            LogUtils.d(" LoadAdCallback isCanPlayAd : " + isCanPlayAd);
            if (isCanPlayAd) {
                ready = true;
                // Destroys any earlier banner before creating the next one, so the adapter keeps
                // at most one live view.
                if (mVungleBannerView != null) {
                    mVungleBannerView.destroyAd();
                    mVungleBannerView = null;
                }
                mVungleBannerView = Banners.getBanner(placementId,adConfig,mPlayAdCallback);
                adsListener.onAdLoadSucceeded(adData);
            }else {
                ready = false;
                adsListener.onAdError(adData, "detect that you have modified the local time, resulting in the advertisement can not be played correctly", null);
            }
        }

        @Override
        public void onError(String id, VungleException exception) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
            if (mVungleBannerView != null) {
                mVungleBannerView.destroyAd();
                mVungleBannerView = null;
            }
        }
    };

    private PlayAdCallback mPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {

        }

        @Override
        public void onAdEnd(String id) {
            // The banner is torn down when the ad ends, so getBannerView returns null until the
            // next successful load.
            loading = false;
            ready = false;
            if (mVungleBannerView != null) {
                mVungleBannerView.destroyAd();
                mVungleBannerView = null;
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void onAdClick(String placementId) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdRewarded(String id) {

        }

        @Override
        public void onAdLeftApplication(String id) {

        }

        @Override
        public void creativeId(String creativeId) {

        }

        @Override
        public void onAdViewed(String id) {

        }

        @Override
        public void onError(String id, VungleException exception) {
            // Play errors clear both flags and drop the view, the same as load errors.
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
            if (mVungleBannerView != null) {
                mVungleBannerView.destroyAd();
                mVungleBannerView = null;
            }
        }

    };

    @Override
    public View getBannerView() {
        return mVungleBannerView;
    }

    @Override
    public boolean isReady() {
        // Returns the flag set by the load callback rather than asking the SDK.
        return ready;
    }

    @Override
    public String getName() {
        return "vungle";
    }
}
