// Stand-in for the Facebook Audience Network SDK: no network; loads answer on the main looper.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.UUID;

/** Shared by the stand-in's ads: the async load answer and the full-screen view. */
final class StandIn {
    /** This install's bidder token. */
    static final String BIDDER_TOKEN = UUID.randomUUID().toString();

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answers on the main looper: loaded, or the no-fill error for a placement that contains "nofill". */
    static void load(Ad ad, String placementId, AdListener listener, Runnable loaded) {
        post(() -> {
            if (placementId != null && placementId.contains("nofill")) {
                if (listener != null) listener.onError(ad, new AdError(1001, "No fill"));
            } else {
                loaded.run();
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    /** A plain full-screen view: shown when it appears, closed when it is dismissed. */
    static void showFullScreen(Context context, Runnable shown, Runnable closed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new View(context));
        dialog.setOnShowListener(d -> shown.run());
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
    }
}
