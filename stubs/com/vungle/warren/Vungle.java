// Stand-in for the Vungle SDK: only what the project calls; no network.
package com.vungle.warren;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vungle.warren.error.VungleException;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Placements load on the main looper (an error for an id containing "nofill"); a loaded placement
 * plays once, as a plain full-screen view over the last resumed activity.
 */
public class Vungle {
    private static final Set<String> loaded = new HashSet<>();
    private static Context appContext;
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    public enum Consent { OPTED_IN, OPTED_OUT }

    /** Always succeeds, on the main looper; from now on the resumed activity is followed. */
    public static void init(String appId, Context context, InitCallback callback) {
        Context app = context.getApplicationContext();
        if (app != appContext && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    resumed = new WeakReference<>(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        appContext = app;
        StandIn.post(callback::onSuccess);
    }

    /**
     * Does nothing here; Vungle records the consent status and its version for its later ad
     * requests.
     */
    public static void updateConsentStatus(Consent status, String version) {
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        StandIn.post(() -> {
            if (StandIn.noFill(placementId)) {
                callback.onError(placementId, new VungleException("No fill"));
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /** Closing the ad counts as watched to the end: the reward comes before the end. */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.contains(placementId) || !StandIn.show(context(), "Vungle ad", () -> callback.onAdClick(placementId), () -> {
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId);
        })) {
            StandIn.post(() -> callback.onError(placementId, new VungleException("Not loaded")));
            return;
        }
        loaded.remove(placementId);
        StandIn.post(() -> callback.onAdStart(placementId));
    }

    /** The last resumed activity, else the application. */
    static Context context() {
        Activity activity = resumed.get();
        return activity != null ? activity : appContext;
    }
}
