// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(MBridgeIds ids, String message);

    void onLoadSuccessed(MBridgeIds ids);

    void onClick(MBridgeIds ids);

    void closeFullScreen(MBridgeIds ids);

    void onCloseBanner(MBridgeIds ids);

    void onLeaveApp(MBridgeIds ids);

    void onLogImpression(MBridgeIds ids);

    void showFullScreen(MBridgeIds ids);
}
