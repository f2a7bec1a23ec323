// Stand-in for the Chartboost SDK: no network; loads answer on the main looper.
package com.chartboost.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Caches ads per location and shows them as a plain full-screen view on the context it was
 * started with; a tap clicks. A location that contains "nofill" finds no ad.
 */
public class Chartboost {
    /** The reward of a completed rewarded video. */
    private static final int REWARD = 1;
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static Context hostContext;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static Dialog showing;

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate != null ? chartboostDelegate : new ChartboostDelegate() {
        };
    }

    /**
     * Consent is dropped in this stub, whereas the real SDK stores it and applies it to its ad
     * requests.
     */
    public static void addDataUseConsent(Context context, GDPR consent) {
    }

    /** Nothing to start: initialized at once, on the main looper. */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        // The app ID and signature are ignored here, while the real SDK uses them to identify the
        // app.
        hostContext = context;
        StandIn.post(() -> delegate.didInitialize());
    }

    public static String getSDKVersion() {
        return "8.3.1";
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void cacheInterstitial(String location) {
        StandIn.post(() -> {
            if (StandIn.noFill(location)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void showInterstitial(String location) {
        if (hostContext == null) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_HOST_ACTIVITY);
        } else if (!interstitials.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayInterstitial(location)) {
            showFullScreen(() -> delegate.didClickInterstitial(location),
                    () -> delegate.didDisplayInterstitial(location), () -> delegate.didDismissInterstitial(location));
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        StandIn.post(() -> {
            if (StandIn.noFill(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    /** The reward comes when the video is dismissed. */
    public static void showRewardedVideo(String location) {
        if (hostContext == null) {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_HOST_ACTIVITY);
        } else if (!rewardedVideos.remove(location)) {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayRewardedVideo(location)) {
            showFullScreen(() -> delegate.didClickRewardedVideo(location),
                    () -> delegate.didDisplayRewardedVideo(location), () -> {
                        delegate.didCompleteRewardedVideo(location, REWARD);
                        delegate.didDismissRewardedVideo(location);
                    });
        }
    }

    /** Closes the ad on screen, if any: then the back press is used up. */
    public static boolean onBackPressed() {
        if (showing == null || !showing.isShowing()) return false;
        showing.dismiss();
        return true;
    }

    private static void showFullScreen(Runnable click, Runnable shown, Runnable closed) {
        Dialog dialog = new Dialog(hostContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = new View(hostContext);
        view.setOnClickListener(v -> click.run());
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> shown.run());
        dialog.setOnDismissListener(d -> {
            showing = null;
            closed.run();
        });
        showing = dialog;
        dialog.show();
    }
}
