// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.out;

import android.content.Context;

import standin.StandIn;

/** The rewarded video of a won bid: it loads only with a bid token. */
public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    /**
     * Any non-null token loads, whatever it holds; the SDK loads the token's ad.
     */
    public void loadFromBid(String token) {
        if (token != null) load();
        else StandIn.post(() -> listener.onVideoLoadFail(new MBridgeIds(), "No bid token"));
    }

    public void showFromBid(String rewardId) {
        show(rewardId);
    }
}
