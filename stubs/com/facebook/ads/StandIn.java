// Stand-in for the Facebook Audience Network SDK: a helper of the stand-ins, not part of the real SDK.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

/** Shared by the stand-in's ads: the async load answer and the full-screen view. */
final class StandIn {
    /** This install's bidder token. */
    static final String BIDDER_TOKEN = UUID.randomUUID().toString();

    private StandIn() {
    }

    static void post(Runnable r) {
        standin.StandIn.post(r);
    }

    /** Answers on the main looper: loaded, or the no-fill error for a placement that contains "nofill". */
    static void load(Ad ad, String placementId, AdListener listener, Runnable loaded) {
        post(() -> {
            if (standin.StandIn.noFill(placementId)) {
                if (listener != null) listener.onError(ad, new AdError(1001, "No fill"));
            } else {
                loaded.run();
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    /** A plain full-screen view: a tap clicks, shown once it is up, closed when it is dismissed. False if not shown. */
    static boolean showFullScreen(Context context, Runnable click, Runnable shown, Runnable closed) {
        if (!standin.StandIn.show(context, "Audience Network ad", click, closed)) return false;
        post(shown);
        return true;
    }
}
