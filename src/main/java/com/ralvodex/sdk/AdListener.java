/*
 * Adapter over the base ads listener: every callback gets an empty body except load success, not
 * found and error. Those three are re-declared abstract, so each concrete subclass must handle
 * them and may override the rest only as needed.
 */
package com.ralvodex.sdk;

import com.ralvodex.ads.model.AdBase;

public abstract class AdListener extends com.ralvodex.ads.AdListener {


    @Override
    public void onAdInit(AdBase adBase, String s) {

    }

    @Override
    public void onAdStartLoad(AdBase adBase) {

    }

    @Override
    public abstract void onAdLoadSucceeded(AdBase adBase);

    @Override
    public abstract void onAdNoFound(AdBase adBase);

    @Override
    public abstract void onAdError(AdBase adBase, String s, Exception e);

    @Override
    public void onAdShow(AdBase adBase) {

    }

    @Override
    public void onAdView(AdBase adBase) {

    }

    @Override
    public void onAdViewEnd(AdBase adBase) {

    }

    @Override
    public void onAdClosed(AdBase adBase) {

    }

    @Override
    public void onAdClicked(AdBase adBase) {

    }

    @Override
    public void onVideoShowFailure(AdBase adBase, String s) {

    }

    @Override
    public void onRewarded(AdBase adBase) {

    }
}
