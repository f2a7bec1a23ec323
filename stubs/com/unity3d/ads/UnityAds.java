// Stand-in for the Unity Ads SDK: only what the project calls; no network.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Placements load on the main looper (NO_FILL for an id containing "nofill"); a loaded placement
 * shows once, as a plain full-screen view, and closing it completes it.
 */
public class UnityAds {
    private static final Set<String> loaded = new HashSet<>();

    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    /** Always succeeds, on the main looper. */
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        // The game id is ignored here, while Unity Ads uses it to identify the game.
        StandIn.post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
                return;
            }
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.contains(placementId) || !StandIn.show(activity, "Unity ad",
                () -> listener.onUnityAdsShowClick(placementId),
                () -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED))) {
            StandIn.post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Not loaded"));
            return;
        }
        loaded.remove(placementId);
        StandIn.post(() -> listener.onUnityAdsShowStart(placementId));
    }
}
