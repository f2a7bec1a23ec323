/*
 * Shows an InMobi banner. loadAd initialises the SDK if needed, parses a numeric placement from
 * adData.adId, builds a fresh fixed-size banner on the current activity and loads it. The listener
 * maps load success, no-fill, other failures and clicks onto adsListener, and keeps ready and
 * loading in step. getBannerView hands the view to the host; it is null until a banner has been
 * built.
 */
package com.ralvodex.nads.ad.inmobi;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenratra.core.plugin.BaseAgent;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.nads.ad.BannerAdAdapter;

import java.util.Map;

public class InMoBiAdBanner extends BannerAdAdapter {
    private InMobiBanner bannerAd;
    private String placeBannerId;

    /**
     * Only the load, display and click callbacks change state or notify adsListener. The others
     * just call the default implementation.
     */
    private BannerAdEventListener mBannerAdEventListener = new BannerAdEventListener() {
        @Override
        public void onAdFetchFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdFetchFailed(inMobiBanner, inMobiAdRequestStatus);
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            super.onAdDisplayed(inMobiBanner);
            // Display consumes the banner, so ready drops here. No show event is sent from this
            // callback.
            ready = false;
            loading = false;
            //展示成功
        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            super.onAdDismissed(inMobiBanner);
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            super.onUserLeftApplication(inMobiBanner);
        }

        @Override
        public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            super.onRewardsUnlocked(inMobiBanner, map);
        }

        @Override
        public void onAdFetchSuccessful(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            super.onAdFetchSuccessful(inMobiBanner, adMetaInfo);
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiBanner, adMetaInfo);
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
            ready = false;
            loading = false;
            InMobiAdRequestStatus.StatusCode statusCode = inMobiAdRequestStatus.getStatusCode();
            // No-fill goes to onAdNoFound, separate from other failures, whose error message
            // carries the status code.
            if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL){
                adsListener.onAdNoFound(adData);
            }else {
                adsListener.onAdError(adData,inMobiAdRequestStatus.getMessage() + " Code: " + statusCode,null);
            }
        }

        @Override
        public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            super.onAdClicked(inMobiBanner, map);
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

    @Override
    public void loadAd() {
        try {
            // initAd runs only while InMoBiAdSdk's flag says initialisation has not happened yet.
            if (!InMoBiAdSdk.isInitInmobi){
                InMoBiAdSdk.initAd();
            }

            // adId has the form "<prefix>_<placementId>"
            String[] s = adData.adId.split("_");

            // For "abc_456" the placement is "456". Without an underscore placeBannerId keeps its
            // previous value, null on the first call. In that case Long.parseLong throws, and the
            // catch reports a start load error.
            if (s.length > 1){
                placeBannerId = s[1];
            }


            long placeId = Long.parseLong(placeBannerId);
            // A zero or negative placement skips the load without any callback.
            if (placeId > 0){
                initView(placeId);

                // initView leaves bannerAd null when there is no current activity. Then nothing is
                // loaded and no event is sent.
                if (bannerAd != null){
                    bannerAd.load();

                    // loading and the start-load event follow only after load() returns without
                    // throwing.
                    loading = true;
                    adsListener.onAdStartLoad(adData);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            adsListener.onAdError(adData," start load error",e);
        }
    }

    private void initView(long placeId){
        // The previous banner is dropped rather than reused, so each loadAd gets a fresh view with
        // the listener attached.
        if (bannerAd != null){
            bannerAd = null;
        }

        if (BaseAgent.currentActivity != null){
            bannerAd = new InMobiBanner(BaseAgent.currentActivity, placeId);
            bannerAd.setListener(mBannerAdEventListener);

            // 320 by 50 density-independent units scaled by AdSize.density; a density of 2.0 gives
            // 640 by 100 pixels.
            RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                    (int)(320 * AdSize.density), (int) (50 * AdSize.density));
            bannerAd.setLayoutParams(mainParams);
            // With auto refresh off, a new banner appears only through another loadAd call.
            bannerAd.setEnableAutoRefresh(false);

            bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        }
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "inmobi";
    }
}
