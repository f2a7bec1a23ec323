// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
