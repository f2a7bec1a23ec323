/*
 * Wraps a Fyber fullscreen video spot as a rewarded video adapter, following the same flow as the
 * interstitial but with a rewarded listener on the unit controller. loadAd builds a new spot and
 * requests an ad; the request listener sets the inherited ready and loading flags and reports load
 * success or failure. The events listener reports impression, click and dismiss, and the rewarded
 * listener reports the reward. isReady reads only the ready flag, which an impression clears
 * again.
 */
package com.ralvodex.nads.ad.fyber;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.ralvodex.nads.ad.VideoAdAdapter;

public class FyberVideo extends VideoAdAdapter {

    /**
     * Overwritten by each loadAd; while it is null, show only logs.
     */
    private InneractiveAdSpot mSpot;

    @Override
    public void loadAd() {
        try {
            mSpot = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController fullscreenUnitController = new InneractiveFullscreenUnitController();
            fullscreenUnitController.addContentController(new InneractiveFullscreenVideoContentController());
            fullscreenUnitController.setEventsListener(mEventsListener);
            // The events listener has no reward callback, so without this listener onRewarded
            // would never be reported.
            fullscreenUnitController.setRewardedListener(mRewardedListener);
            mSpot.addUnitController(fullscreenUnitController);
            InneractiveAdRequest request = new InneractiveAdRequest(adData.adId);
            mSpot.setRequestListener(mSpotListener);
            mSpot.requestAd(request);
            // Sent right after the request goes out; success or failure comes later through
            // mSpotListener.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String scene) {
        super.show(scene);
        try {

            if (null != mSpot) {
                // The cast relies on loadAd having added the fullscreen unit controller; a null
                // controller throws inside the try and is only logged.
                InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mSpot
                        .getSelectedUnitController();
                controller.show(BaseAgent.currentActivity);
            } else {
                LogUtils.d(" mSpot is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" show Exception: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "fyber";
    }

    // Implement an InneractiveAdSpot.RequestListener for ad fetch events
    private InneractiveAdSpot.RequestListener mSpotListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            // Flags are set before notifying, so code run from the callback sees isReady return
            // true.
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot,
                                                 InneractiveErrorCode inneractiveErrorCode) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, "code: " + inneractiveErrorCode, null);
        }
    };

    private final InneractiveFullscreenAdEventsListener mEventsListener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            // Impression clears ready so a shown ad isn't offered as ready again until the next
            // load.
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            adsListener.onAdClosed(adData);
        }
    };

    private final InneractiveFullScreenAdRewardedListener mRewardedListener = new InneractiveFullScreenAdRewardedListener() {
        @Override
        public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
            // Forwarded without any check; granting the reward is left to adsListener.
            adsListener.onRewarded(adData);
        }
    };
}
