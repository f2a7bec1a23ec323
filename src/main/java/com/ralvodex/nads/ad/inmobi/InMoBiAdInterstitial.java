/*
 * Runs an InMobi interstitial through the adapter's load and show cycle. loadAd initialises the
 * SDK if needed, parses the numeric placement from adData.adId, builds an interstitial on the
 * current activity and starts the load. The listener from getInterstitialAdEventListener then sets
 * ready and loading. It forwards load, no-fill, error, display, dismiss and click events to
 * adsListener. show hands display to the SDK object, and ready is cleared on display or display
 * failure, so a new loadAd is needed before isReady is true again.
 */
package com.ralvodex.nads.ad.inmobi;

import com.zenratra.core.plugin.BaseAgent;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

import java.util.Map;

public class InMoBiAdInterstitial extends InterstitialAdAdapter{
    private InMobiInterstitial interstitial;
    private String placeInterstitialId;


    @Override
    public void loadAd() {
        try {
            // Without a current activity no new ad is built. An interstitial left from an earlier
            // call is still reloaded below.
            if (BaseAgent.currentActivity != null){
                if (!InMoBiAdSdk.isInitInmobi){
                    InMoBiAdSdk.initAd();
                }

                // adId has the form "<prefix>_<placementId>"
                String[] s = adData.adId.split("_");

                // For "abc_789" the placement is "789". Without an underscore placeInterstitialId
                // keeps its previous value, null on the first call. Long.parseLong then throws,
                // and the catch reports a start load error.
                if (s.length > 1){
                    placeInterstitialId = s[1];
                }

                long placeId = Long.parseLong(placeInterstitialId);
                // A new object replaces any earlier one on every call with an activity, so show
                // always uses the latest load.
                interstitial = new InMobiInterstitial(BaseAgent.currentActivity, placeId, getInterstitialAdEventListener());

            }

            if (interstitial != null){
                // loading is set before load() so it is already true if a callback arrives during
                // the call.
                loading = true;
                interstitial.load();
                adsListener.onAdStartLoad(adData);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception in this sequence becomes an error event instead of propagating to the
            // caller.
            adsListener.onAdError(adData," start load error",e);
        }
    }

    @Override
    public void show(String page) {
        try{
            // show does not check ready; it only needs an ad object, so isReady is the guard
            // callers have.
            if(interstitial != null){
                adData.page = page;
                interstitial.show();
            }


        }catch (Exception e) {
            e.printStackTrace();
            // Exceptions from the SDK's show are reported as errors rather than thrown.
            adsListener.onAdError(adData, "show  is error", e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    private InterstitialAdEventListener getInterstitialAdEventListener() {

        // A new listener is created per interstitial. Each one writes to this adapter's shared
        // ready, loading and adData.
        return new InterstitialAdEventListener() {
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
                super.onAdDisplayed(inMobiInterstitial, adMetaInfo);
                // Display consumes the ad, so ready stays false until the next successful load;
                // only then is onAdShow sent.
                ready = false;
                loading = false;
                //展示成功
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayFailed(inMobiInterstitial);
                // A failed display also clears ready, so a fresh loadAd is required before another
                // show.
                ready = false;
                loading = false;
                adsListener.onAdError(adData," is onAdDisplayFailed ",null);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                // Dismissal only forwards the close; ready was already cleared when the ad was
                // displayed.
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                super.onUserLeftApplication(inMobiInterstitial);
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiInterstitial, map);
            }

            @Override
            public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                super.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
                // Only this callback sets ready to true, which is what isReady returns to callers.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                ready = false;
                loading = false;
                InMobiAdRequestStatus.StatusCode statusCode = inMobiAdRequestStatus.getStatusCode();
                // No-fill goes to onAdNoFound. Every other status becomes onAdError with the SDK
                // message and status code.
                if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL){
                    adsListener.onAdNoFound(adData);
                }else {
                    adsListener.onAdError(adData,inMobiAdRequestStatus.getMessage() + " Code: " + statusCode,null);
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


    @Override
    public String getName() {
        return "inmobi";
    }
}
