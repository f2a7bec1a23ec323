// Stand-in for the Fyber SDK: only what the project calls; no network.
package com.fyber.inneractive.sdk.external;

import standin.StandIn;

/** One ad spot; a request answers on the main looper, NO_FILL for a spot id containing "nofill". */
public class InneractiveAdSpot {
    private InneractiveFullscreenUnitController unitController;
    private RequestListener listener;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    public void addUnitController(InneractiveFullscreenUnitController controller) {
        unitController = controller;
        controller.spot = this;
    }

    public void setRequestListener(RequestListener l) {
        listener = l;
    }

    public void requestAd(InneractiveAdRequest request) {
        StandIn.post(() -> {
            if (StandIn.noFill(request.spotId)) {
                if (listener != null) listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
                return;
            }
            if (unitController != null) unitController.loaded = true;
            if (listener != null) listener.onInneractiveSuccessfulAdRequest(this);
        });
    }

    public InneractiveFullscreenUnitController getSelectedUnitController() {
        return unitController;
    }
}
