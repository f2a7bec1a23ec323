/*
 * Declares every ad event callback abstract, so a subclass must implement all of them even when it
 * ignores most; each gets the AdBase the event concerns.
 */
package com.ralvodex.ads;

import com.ralvodex.ads.model.AdBase;

/**
 * 应用接收广告事件的监听器，AdManager 把各平台的事件转给它
 */
public abstract class AdListener {

    public abstract void onAdInit(AdBase adBase, String adId);

    public abstract void onAdStartLoad(AdBase adBase);

    public abstract void onAdLoadSucceeded(AdBase adBase);

    public abstract void onAdNoFound(AdBase adBase);

    public abstract void onAdError(AdBase adBase, String msg, Exception e);

    public abstract void onAdShow(AdBase adBase);

    public abstract void onAdView(AdBase adBase);

    public abstract void onAdViewEnd(AdBase adBase);

    public abstract void onAdClosed(AdBase adBase);

    public abstract void onAdClicked(AdBase adBase);

    public abstract void onVideoShowFailure(AdBase adBase, String msg);

    public abstract void onRewarded(AdBase adBase);
}
