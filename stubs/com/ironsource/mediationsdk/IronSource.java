// Stand-in for the ironSource SDK: only what the project calls; no network.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Demand-only instances: each load answers the global listener on the main looper with the same
 * instance id, a no-fill error for an id containing "nofill". A loaded instance shows once, on
 * the last activity that loaded or resumed.
 */
public class IronSource {
    private static final int NO_FILL = 509;
    private static final int NOT_LOADED = 510;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener videoListener;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> videos = new HashSet<>();
    private static Activity activity;

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener l) {
        interstitialListener = l;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener l) {
        videoListener = l;
    }

    /**
     * Does nothing here, so loads and shows work without it; the real call initializes the SDK for
     * the given ad units.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... units) {
    }

    public static void loadISDemandOnlyInterstitial(Activity act, String instanceId) {
        activity = act;
        StandIn.post(() -> {
            ISDemandOnlyInterstitialListener l = interstitialListener;
            if (StandIn.noFill(instanceId)) {
                if (l != null) l.onInterstitialAdLoadFailed(instanceId, new IronSourceError(NO_FILL, "No fill"));
                return;
            }
            interstitials.add(instanceId);
            if (l != null) l.onInterstitialAdReady(instanceId);
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        ISDemandOnlyInterstitialListener l = interstitialListener;
        if (l == null) return;
        if (!interstitials.contains(instanceId) || !StandIn.show(activity, "ironSource ad",
                () -> l.onInterstitialAdClicked(instanceId), () -> l.onInterstitialAdClosed(instanceId))) {
            StandIn.post(() -> l.onInterstitialAdShowFailed(instanceId, new IronSourceError(NOT_LOADED, "No ad loaded")));
            return;
        }
        interstitials.remove(instanceId);
        StandIn.post(() -> l.onInterstitialAdOpened(instanceId));
    }

    public static void loadISDemandOnlyRewardedVideo(Activity act, String instanceId) {
        activity = act;
        StandIn.post(() -> {
            ISDemandOnlyRewardedVideoListener l = videoListener;
            if (StandIn.noFill(instanceId)) {
                if (l != null) l.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(NO_FILL, "No fill"));
                return;
            }
            videos.add(instanceId);
            if (l != null) l.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    /** Closing the video counts as watched to the end: the reward comes before the close. */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        ISDemandOnlyRewardedVideoListener l = videoListener;
        if (l == null) return;
        if (!videos.contains(instanceId) || !StandIn.show(activity, "ironSource rewarded ad",
                () -> l.onRewardedVideoAdClicked(instanceId), () -> {
                    l.onRewardedVideoAdRewarded(instanceId);
                    l.onRewardedVideoAdClosed(instanceId);
                })) {
            StandIn.post(() -> l.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(NOT_LOADED, "No ad loaded")));
            return;
        }
        videos.remove(instanceId);
        StandIn.post(() -> l.onRewardedVideoAdOpened(instanceId));
    }

    public static void onResume(Activity act) {
        activity = act;
    }

    /**
     * Does nothing here; the real call tells the SDK the activity has paused.
     */
    public static void onPause(Activity act) {
    }
}
