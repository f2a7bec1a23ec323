// Stand-in for the Helium SDK: a helper of the stand-ins, not part of the real SDK.
package com.chartboost.heliumsdk.ad;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import standin.StandIn;

/**
 * Shared by the stand-in's ads: loads a placement (none for one that contains "nofill"; a won bid
 * of its trailing number in cents otherwise) and shows it as a plain full-screen view, which a tap
 * clicks, on the context that the SDK was started with.
 */
public abstract class StandInAd {
    /** Set by HeliumSdk.start. */
    public static Context context;
    final String placement;
    private boolean loaded;

    StandInAd(String placement) {
        this.placement = placement;
    }

    abstract void won(HashMap<String, String> bidInfo);

    abstract void cached(HeliumAdError error);

    abstract void shown();

    abstract void clicked();

    abstract void closed();

    public void clearLoaded() {
        loaded = false;
    }

    public void load() {
        StandIn.post(() -> {
            loaded = !StandIn.noFill(placement);
            if (loaded) won(new HashMap<>(Collections.singletonMap("price", String.valueOf(StandIn.cents(placement)))));
            cached(loaded ? null : new HeliumAdError("No fill"));
        });
    }

    public boolean readyToShow() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (StandIn.show(context, "Helium ad", this::clicked, this::closed)) StandIn.post(this::shown);
    }
}
