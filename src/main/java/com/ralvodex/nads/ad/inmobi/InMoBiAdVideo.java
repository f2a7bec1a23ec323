/*
 * Loads and shows an InMobi interstitial that may grant a reward. loadAd builds an
 * InMobiInterstitial from the current activity and the placement part of adData.adId and starts
 * loading. mInterstitialAdEventListener sets the inherited ready and loading flags and forwards
 * load, show, click, close and reward events to adsListener. show plays the ad only after
 * onAdLoadSucceeded has set ready.
 */
package com.ralvodex.nads.ad.inmobi;

import com.zenratra.core.plugin.BaseAgent;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ralvodex.nads.ad.VideoAdAdapter;

import java.util.Map;

public class InMoBiAdVideo extends VideoAdAdapter {
    /**
     * Kept between calls, so loadAd without a current activity reloads the interstitial from an
     * earlier call, if one exists.
     */
    private InMobiInterstitial interstitial;
    private String placeVideoId;



    @Override
    public String getName() {
        return "inmobi";
    }



    @Override
    public void loadAd() {

        try {
            if (BaseAgent.currentActivity != null) {
                // The placement is the second underscore-separated part, e.g. "x_123" gives 123; a
                // missing or non-numeric part makes parseLong throw, and the catch reports it as a
                // load error.
                String[] adIds = adData.adId.split("_");
                if (adIds.length >= 2) {
                    placeVideoId = adIds[1];
                }
                long placementId = Long.parseLong(placeVideoId);
                interstitial = new InMobiInterstitial(BaseAgent.currentActivity, placementId, mInterstitialAdEventListener);
            }
            // The start is reported even when no interstitial exists and nothing loads.
            adsListener.onAdStartLoad(adData);
            if(interstitial!=null) {
                loading = true;
                interstitial.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData," start load,error",e);
        }
    }

    @Override
    public void show(String pageTag) {
        try {
            // ready is cleared before show() so a second call cannot play the same ad twice; when
            // not ready the call does nothing and reports nothing.
            if (ready) {
                if (interstitial != null) {
                    adData.page= pageTag;
                    ready = false;
                    interstitial.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData," show video error",e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Created with the adapter, so it exists before loadAd passes it to the SDK.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener = new InterstitialAdEventListener() {

        @Override
        public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdFetchFailed(inMobiInterstitial, inMobiAdRequestStatus);

        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            super.onAdWillDisplay(inMobiInterstitial);

        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            // Display ends the ad's ready and loading state, so the next show needs a new loadAd.
            super.onAdDisplayed(inMobiInterstitial, adMetaInfo);
            loading = false;
            ready =false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            // A display failure is reported twice: as a general error and as a video show failure.
            super.onAdDisplayFailed(inMobiInterstitial);
            loading = false;
            ready =false;
            adsListener.onAdError(adData,",error: "+ " on Ad  Show Failed!",null);
            adsListener.onVideoShowFailure(adData,"onAdDisplayFailed");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDismissed(inMobiInterstitial);
            adsListener.onAdClosed(adData);

        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            super.onUserLeftApplication(inMobiInterstitial);
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // The reward map is not read; an unlock only tells adsListener that the reward was
            // earned.
            super.onRewardsUnlocked(inMobiInterstitial, map);
            adsListener.onRewarded(adData);
        }

        @Override
        public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            super.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
            // This is the ready flag that show checks.
            ready =true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
            ready =false;
            loading = false;
            InMobiAdRequestStatus.StatusCode statusCode = inMobiAdRequestStatus.getStatusCode();
            // No fill goes to onAdNoFound; other failures go to onAdError with the SDK message and
            // status code.
            if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                adsListener.onAdNoFound(adData);
            }else{
                adsListener.onAdError(adData,inMobiAdRequestStatus.getMessage()+" Code: " + statusCode,null);
            }
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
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
