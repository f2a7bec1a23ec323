/*
 * Loads a rewarded video through RewardedAd, shows it on the current activity and reports load,
 * show, close, failure and reward events to adsListener. loadAd passes the request to
 * adLoadCallback, which stores the ad, attaches mFullScreenContentCallback and sets ready. show
 * passes mOnUserEarnedRewardListener, so an earned reward triggers onRewarded. The three callback
 * objects are instance fields created with the adapter, and they share the video reference and the
 * inherited ready and loading flags.
 */
package com.ralvodex.nads.ad.a4g;

import androidx.annotation.NonNull;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralvodex.nads.ad.VideoAdAdapter;
import com.ralvodex.nads.ad.admob.AdMobSDK;
import com.ralvodex.nads.ad.admob.AdRequestHelper;

public class A4GVideo extends VideoAdAdapter {

    //ad
    private RewardedAd video;

    @Override
    public void loadAd() {
        try {
            // Without SDK initialization the load is dropped with loading cleared and no listener
            // callback.
            if(!AdMobSDK.isAdmobSDKInit){
                LogUtils.d("正式初始化, 本次广告加载返回.");
                loading = false;
                return;
            }

            // The start is reported before the request is built, so it comes before any load
            // result.
            adsListener.onAdStartLoad(adData);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            RewardedAd.load(AppStart.mApp, adData.adId, adRequest, adLoadCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" is Exception: " + e.getMessage());
        }
    }

    @Override
    public void show(String page) {
        try {
            if(video != null){
                // The page is stored before showing so the show, close and reward callbacks report
                // it. With no loaded ad the call is only logged.
                adData.page = page;
                video.show(BaseAgent.currentActivity, mOnUserEarnedRewardListener);
            }else {
                LogUtils.d(" view is null. ");
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(" is Exception: " + e.getMessage());
        }finally {
            // The finally block clears ready on every path, even with no ad or an exception, so
            // isReady stays false until another load succeeds.
            super.ready = false;
        }
    }

    @Override
    public boolean isReady() {
        // Both a stored ad and the ready flag are needed. The reference survives a show, so the
        // flag alone tells a fresh ad from a spent one.
        return video != null && ready;
    }

    @Override
    public String getName() {
        return "a4g";
    }


    //call_back_ad_load
    private RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback(){
        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            video = rewardedAd;
            // The content callback is attached before ready is set, so any show of this ad reports
            // its events.
            video.setFullScreenContentCallback(mFullScreenContentCallback);
            A4GVideo.super.ready = true;
            A4GVideo.super.loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            A4GVideo.super.ready = false;
            A4GVideo.super.loading = false;
            // The error text joins code and message, so code 3 gives "3 message: " followed by the
            // SDK message.
            adsListener.onAdError(adData,adError.getCode() + " message: " + adError.getMessage(), null);
        }
    };

    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback(){
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            A4GVideo.super.ready = false;
            A4GVideo.super.loading = false;
            adsListener.onAdError(adData,adError.getCode() + " message: " + adError.getMessage(), null);
            // A show failure is reported twice with the same text: once as a general error and
            // once as a video-specific show failure.
            adsListener.onVideoShowFailure(adData,adError.getCode() + " message: " + adError.getMessage());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // ready is cleared as soon as the ad is on screen, so the same ad is never offered
            // twice.
            A4GVideo.super.ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            A4GVideo.super.ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

    };

    private OnUserEarnedRewardListener mOnUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // Each reward the SDK grants is forwarded as one onRewarded call for the current
            // adData.
            adsListener.onRewarded(adData);
        }
    };
}
