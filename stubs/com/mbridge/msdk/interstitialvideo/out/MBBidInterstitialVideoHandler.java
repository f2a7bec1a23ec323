// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;

import standin.StandIn;

/** The interstitial video of a won bid: it loads only with a bid token. */
public class MBBidInterstitialVideoHandler extends MBInterstitialVideoHandler {
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    /**
     * Any non-null token loads, whatever it holds; the SDK loads the ad that the token names.
     */
    public void loadFromBid(String token) {
        if (token != null) load();
        else StandIn.post(() -> listener.onVideoLoadFail(new MBridgeIds(), "No bid token"));
    }

    public void showFromBid() {
        show();
    }
}
