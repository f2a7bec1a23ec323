// Stand-in for the Smaato SDK: only what the project calls; no network.
package com.smaato.sdk.interstitial;

public class InterstitialRequestError {
    private final InterstitialError error;

    InterstitialRequestError(InterstitialError error) {
        this.error = error;
    }

    public InterstitialError getInterstitialError() {
        return error;
    }
}
