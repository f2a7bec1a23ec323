/*
 * Adapts a Smaato BannerView to BannerAdAdapter. loadAd first makes sure the SDK is initialised;
 * load then turns the configured ad id into an ad space id, builds a view on the current activity
 * with a size chosen by banner_style, and requests an ad. The event listener field turns SDK
 * callbacks into changes to ready and loading and into adsListener calls. getBannerView hands out
 * the view and resets both flags.
 */
package com.ralvodex.nads.ad.smaato;

import android.view.View;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.ralvodex.nads.ad.BannerAdAdapter;
import com.ralvodex.nads.service.AdConfigService;

public class SmaatoBanner extends BannerAdAdapter {
    private String adSpaceId;
    private BannerAdSize mBannerAdSize;
    private BannerView bannerView;
    public SmaatoBanner() {

    }
    @Override
    public void loadAd() {
        try {
            // If the SDK is not initialised yet, init is started and this load is skipped, so a
            // later loadAd call is needed to request an ad.
            if (!SmaatoSDK.isInitSmatto) {
                SmaatoSDK.init();
                loading = false;
                LogUtils.d("尚未初始化成功，本次加载返回。");
                return;
            }
            load();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private void load() {
        // adData.adId is expected in the form prefix_spaceId; an id without a second segment gives
        // null and no request is made.
        adSpaceId = SmaatoSDK.getAdSpaceId(adData.adId);
        if (adSpaceId == null) {
            LogUtils.e(" 广告位id为空或格式有误，本次加载返回。");
            return;

        } else {
            try {

                // A new view is built on every load and replaces the one handed out earlier.
                bannerView = new BannerView(BaseAgent.currentActivity);
                // Style 0 requests a 320x50 banner and any other value requests 728x90.
                if(0 == AdConfigService.banner_style){
                    mBannerAdSize = BannerAdSize.XX_LARGE_320x50;
                }else{
                    mBannerAdSize = BannerAdSize.LEADERBOARD_728x90;
                }
                adsListener.onAdStartLoad(adData);
                bannerView.setEventListener(mEventListener);
                bannerView.loadAd(adSpaceId, mBannerAdSize);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
    }

    @Override
    public View getBannerView() {
        // Handing out the view uses it up: both flags are reset, so isReady stays false until the
        // next onAdLoaded.
        ready = false;
        loading = false;
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "smaato";
    }


    private BannerView.EventListener mEventListener = new BannerView.EventListener(){

        @Override
        public void onAdLoaded(BannerView bannerView) {
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData,bannerError.toString(),null);
        }

        @Override
        public void onAdImpression(BannerView bannerView) {

        }

        @Override
        public void onAdClicked(BannerView bannerView) {
            adsListener.onAdClicked(adData);
        }

        // An expired creative is reported as an error and clears ready, so isReady no longer
        // offers the stale banner.
        @Override
        public void onAdTTLExpired(BannerView bannerView) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData," is  onAdTTLExpired",null);
        }
    };

}
