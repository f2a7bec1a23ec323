// Stand-in for the Helium SDK: no network; loads answer on the main looper.
package com.chartboost.heliumsdk.ad;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shared by the stand-in's ads: loads a placement (none for one that contains "nofill") and shows
 * it as a plain full-screen view on the context that the SDK was started with.
 */
public abstract class StandInAd {
    /** Set by HeliumSdk.start. */
    public static Context context;
    final String placement;
    private boolean loaded;

    StandInAd(String placement) {
        this.placement = placement;
    }

    abstract void cached(HeliumAdError error);

    abstract void shown();

    abstract void closed();

    public void clearLoaded() {
        loaded = false;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = placement == null || !placement.contains("nofill");
            cached(loaded ? null : new HeliumAdError("No fill"));
        });
    }

    public boolean readyToShow() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new View(context));
        dialog.setOnShowListener(d -> shown());
        dialog.setOnDismissListener(d -> closed());
        dialog.show();
    }
}
