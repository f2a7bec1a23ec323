/*
 * Holds a single shared AppLovin interstitial loaded from a Facebook Bidding Kit bid payload.
 * Callers must set the listener and AdsData before load, because load writes the bid price into
 * mAdsData.score and reports onAdStartLoad at once. The load listener stores the returned ad and
 * sets ready. show opens a dialog with fresh click, display and playback listeners, renders the
 * stored ad once and drops it. ready is cleared on load failure or when the ad is hidden.
 */
package com.ralvodex.nads.ad.fbmerization;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.Bid;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.model.AdsData;

public class FBApplovinInterstitialBidding {
    private AppLovinAd mApplovinInterstitialAd;
    private static FBApplovinInterstitialBidding instance;
    private AdsData mAdsData;
    private AdsListener mAdsListener;
    private boolean ready = false;
    /**
     * Lazily creates one instance with no locking, so the ad, listener and data are shared by
     * every caller.
     */
    public static FBApplovinInterstitialBidding getInstance(){
        if (instance==null){
            instance = new FBApplovinInterstitialBidding();
        }
        return instance;
    }
    public void setAdsListener(AdsListener callback){
        mAdsListener = callback;
    }
    public void setAdsData(AdsData data){
        mAdsData = data;
    }

    public void load(Bid bid) {
        // The bid price is divided by 100, so a price of 250 gives a score of 2.5.
        mAdsData.score = bid.getPrice()/100.0;
        mAdsListener.onAdStartLoad(mAdsData);
        LogUtils.d("bidding, onAdStartLoad.");
        // The previous ad is dropped before the request, so a show call made before the new ad
        // arrives only logs.
        if(mApplovinInterstitialAd !=null){
            mApplovinInterstitialAd = null;
        }
        try {
            AppLovinSdk sdk = AppLovinSdk.getInstance(AppStart.mApp);
            // The bid payload acts as the ad token, and the result arrives in
            // mAppLovinAdLoadListener.
            sdk.getAdService().loadNextAdForAdToken(bid.getPayload(), mAppLovinAdLoadListener);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("bidding, load Exception: "+e.getMessage());
        }
    }

    private AppLovinAdLoadListener mAppLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(final AppLovinAd appLovinAd) {
            mApplovinInterstitialAd = appLovinAd;
            // ready stays true after show renders the ad and only returns to false when adHidden
            // fires.
            ready = true;
            mAdsListener.onAdLoadSucceeded(mAdsData);
            LogUtils.d("bidding, onAdLoadSucceeded.");
        }

        @Override
        public void failedToReceiveAd(int i) {
            ready = false;
            // The numeric AppLovin error code is passed as its decimal string, so 204 becomes
            // "204".
            mAdsListener.onAdError(mAdsData,String.valueOf(i),null);
            ready = false;
            LogUtils.d("bidding, onAdError.");
        }
    };

    private AppLovinAdClickListener createClickListener() {

        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                mAdsListener.onAdClicked(mAdsData);
                LogUtils.d("bidding, adClicked.");
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener()
        {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad)
            {
                LogUtils.d("bidding, videoPlaybackBegan.");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
            {
                LogUtils.d("bidding, videoPlaybackEnded.");
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener(){


            @Override
            public void adDisplayed(AppLovinAd ad)
            {
                mAdsListener.onAdShow(mAdsData);
                LogUtils.d("bidding, adDisplayed.");
            }

            @Override
            public void adHidden(AppLovinAd ad)
            {
                ready=false;
                mAdsListener.onAdClosed(mAdsData);
                LogUtils.d("bidding, adHidden.");
            }
        };
    }


    public boolean isReady() {
        return ready;
    }

    public void show(String cname) {
        mAdsData.page = cname;
        // A null ad means nothing has loaded since the last show, or the last load failed.
        if (mApplovinInterstitialAd!=null){
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AppStart.mApp), AppStart.mApp);
            interstitialAdDialog.setAdClickListener(createClickListener());
            interstitialAdDialog.setAdDisplayListener(createDisplayListener());
            interstitialAdDialog.setAdVideoPlaybackListener(createVideoPlaybackListener());
            // The dialog is built per call, so each display reports to the listeners created just
            // above.
            interstitialAdDialog.showAndRender(mApplovinInterstitialAd);
            // Clearing the reference makes each loaded ad render once; a second show before the
            // next load only logs.
            mApplovinInterstitialAd = null;
        }
        else {
            LogUtils.d("bidding, show  mApplovinInterstitialAd is null.");
        }

    }

    public String getName() {
        return "applovinbidding";
    }
}
