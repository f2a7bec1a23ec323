/*
 * Holds a single shared AppLovin rewarded video loaded from a Facebook Bidding Kit bid payload. It
 * follows the same order as the interstitial path: set the listener and AdsData, call load with a
 * Bid, then wait for the load listener to store the ad and set ready. show plays the ad through
 * AppLovinIncentivizedInterstitial with new reward, playback, display and click listeners, then
 * drops the ad. Only a verified reward reaches AdsListener.onRewarded; over-quota, rejected and
 * failed validation results are only logged.
 */
package com.ralvodex.nads.ad.fbmerization;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.Bid;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.model.AdsData;

import java.util.Map;

public class FBApplovinVideoBidding {
    private AppLovinAd mApplovinRewardedVideoAd;
    private static FBApplovinVideoBidding instance;
    private AdsData mAdsData;
    private AdsListener mAdsListener;
    private boolean ready =false;
    /**
     * Lazily creates one instance with no locking, so every caller shares the stored ad, listener
     * and AdsData.
     */
    public static FBApplovinVideoBidding getInstance(){
        if (instance==null){
            instance = new FBApplovinVideoBidding();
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
        LogUtils.d("bidding, onAdStartLoad.");
        // The score is the bid price divided by 100; for example, a price of 120 gives 1.2.
        mAdsData.score = bid.getPrice()/100.0;
        // The start is reported before the request is issued, so listeners see onAdStartLoad even
        // when the request then throws.
        mAdsListener.onAdStartLoad(mAdsData);
        // Dropping the old ad keeps a stale video from showing while the new request is pending.
        if (mApplovinRewardedVideoAd !=null){
            mApplovinRewardedVideoAd = null;
        }
        try {
            AppLovinSdk sdk = AppLovinSdk.getInstance(AppStart.mApp);
            // The bid payload is passed as the ad token, and the outcome arrives in
            // mAppLovinAdLoadListener.
            sdk.getAdService().loadNextAdForAdToken(bid.getPayload(), mAppLovinAdLoadListener);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("Exception: "+e.getMessage());
        }
    }

    private AppLovinAdLoadListener mAppLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            mApplovinRewardedVideoAd = appLovinAd;
            // ready is cleared only by a failed load or by adHidden, so it stays true after show
            // until the video closes.
            ready = true;
            mAdsListener.onAdLoadSucceeded(mAdsData);
            LogUtils.d("bidding, onAdLoadSucceeded.");
        }

        @Override
        public void failedToReceiveAd(int i) {
            ready = false;
            // The reason string carries a prefix, so code 204 is reported as "errorCode: 204".
            mAdsListener.onAdError(mAdsData,"errorCode: "+i,null);
            LogUtils.d("bidding, onAdError.");
        }
    };

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener(){


            @Override
            public void adDisplayed(AppLovinAd ad)
            {
                mAdsListener.onAdShow(mAdsData);
                LogUtils.d("bidding, onAdShow.");
            }

            @Override
            public void adHidden(AppLovinAd ad)
            {
                // Closing the video is the point where this ad stops counting as ready.
                ready=false;
                mAdsListener.onAdClosed(mAdsData);
                LogUtils.d("bidding, onAdClosed.");
            }
        };
    }

    private AppLovinAdClickListener createClickListener() {

        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                mAdsListener.onAdClicked(mAdsData);
                LogUtils.d("bidding, onAdClicked.");
            }
        };
    }

    private AppLovinAdRewardListener createRewardListener() {

        return new AppLovinAdRewardListener() {


            @SuppressWarnings("unchecked")

            @Override
            public void userRewardVerified(AppLovinAd ad, Map response)
            {
                // Only this callback grants the reward, and the server response map is ignored.
                mAdsListener.onRewarded(mAdsData);
                LogUtils.d("bidding, userRewardVerified.");
            }

            @Override
            public void userOverQuota(AppLovinAd ad, Map response)
            {
                // A user over quota is only logged, so no reward and no error reach AdsListener.
                LogUtils.d("bidding, userOverQuota.");
            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map response)
            {
                LogUtils.d("bidding, userRewardRejected.");
            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int responseCode)
            {
                LogUtils.d("bidding, validationRequestFailed.");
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
    public boolean isReady() {
        return ready;
    }

    public void show(String cname) {
        // The page name is recorded on the shared AdsData before the check, even when no ad is
        // available.
        mAdsData.page = cname;
        // With no stored ad, show does nothing and logs nothing.
        if (mApplovinRewardedVideoAd!=null){
            AppLovinIncentivizedInterstitial.create(AppStart.mApp).show(mApplovinRewardedVideoAd, AppStart.mApp,createRewardListener(),
                    createVideoPlaybackListener(), createDisplayListener(), createClickListener());
            // Clearing the ad makes each load play at most once.
            mApplovinRewardedVideoAd =null;
        }
    }

    public String getName() {
        // Both AppLovin bidding classes report the same name.
        return "applovinbidding";
    }

}
