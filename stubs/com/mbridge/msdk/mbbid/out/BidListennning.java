// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
