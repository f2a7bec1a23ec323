// Stand-in for the Vungle SDK: only what the project calls; no network.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

/** Banner placements load on the main looper (an error for an id containing "nofill"); each load gives one banner view. */
public class Banners {
    private static final Map<String, AdConfig.AdSize> loaded = new HashMap<>();

    public static void loadBanner(String placementId, BannerAdConfig config, LoadAdCallback callback) {
        StandIn.post(() -> {
            if (StandIn.noFill(placementId)) {
                callback.onError(placementId, new VungleException("No fill"));
                return;
            }
            loaded.put(placementId, config.getAdSize());
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return loaded.containsKey(placementId) && loaded.get(placementId) == size;
    }

    public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(placementId, config.getAdSize()) || Vungle.context() == null) return null;
        loaded.remove(placementId);
        return new VungleBanner(Vungle.context(), placementId, callback);
    }
}
