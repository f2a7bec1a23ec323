/*
 * Wraps a Fyber fullscreen video spot as an interstitial adapter. loadAd builds a new spot with
 * one fullscreen unit controller and sends a request, and the SDK answers later through two
 * listeners. The request listener sets the inherited ready and loading flags and reports load
 * success or failure to adsListener, while the events listener reports impression, click and
 * dismiss. isReady only reads the ready flag, which an impression clears again.
 */
package com.ralvodex.nads.ad.fyber;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class FyberInterstitial extends InterstitialAdAdapter {

    /**
     * Replaced by each loadAd call and null before the first one, which show checks for.
     */
    private InneractiveAdSpot mSpot;

    @Override
    public void loadAd() {
        try {
            // Each load creates a new spot and overwrites the previous one, so show always uses
            // the latest request.
            mSpot = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController fullscreenUnitController = new InneractiveFullscreenUnitController();
            fullscreenUnitController.addContentController(new InneractiveFullscreenVideoContentController());
            fullscreenUnitController.setEventsListener(mEventsListener);
            mSpot.addUnitController(fullscreenUnitController);
            InneractiveAdRequest request = new InneractiveAdRequest(adData.adId);
            mSpot.setRequestListener(mSpotListener);
            mSpot.requestAd(request);
            // Reported right after the request is sent; the result arrives later through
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
                // The selected unit controller is the fullscreen one added in loadAd, hence the
                // cast; a null controller throws inside the try and is only logged.
                InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mSpot
                        .getSelectedUnitController();
                controller.show(BaseAgent.currentActivity);
            } else {
                LogUtils.d(" show mSpot is null.");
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
            // Flags change before the callback, so a listener that calls isReady from there sees
            // true.
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot,
                                                 InneractiveErrorCode inneractiveErrorCode) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, " code: " + inneractiveErrorCode, null);
        }
    };

    private final InneractiveFullscreenAdEventsListener mEventsListener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            // Clearing ready on impression keeps a shown ad from being reported ready again until
            // the next loadAd.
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
}
