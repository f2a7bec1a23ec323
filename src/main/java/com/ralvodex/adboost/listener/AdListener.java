/*
 * Callback base for ad events: subclasses must implement onAdLoaded, onAdClicked and onAdError,
 * while onAdShow and onAdClosed default to no-ops.
 */
package com.ralvodex.adboost.listener;

public abstract class AdListener {

    /**
     * call when ad loaded.
     */
    public abstract void onAdLoaded();

    /**
     * call when ad show.
     */
    public void onAdShow() {
    }

    /**
     * call when ad closed.
     */
    public void onAdClosed() {
    }

    /**
     * call when ad is clicked.
     */
    public abstract void onAdClicked();

    /**
     * call when a ad error occurs.
     */
    public abstract void onAdError(String msg);
}
