/*
 * Replays SDKAgent.onCreate's flag-2 startup for the ad mediation and records each callback that
 * reaches the app's AdListener in a thread-safe list. Tests poll that list with await and count.
 * startSdk waits for BaseAgent to finish before the ads can be started, and startAds adds initData
 * after it. tick and closeAd drive Robolectric's paused main looper, so timers and dialog closes
 * take effect on the test thread. These overrides install only this file's Recorder, so the
 * inherited heard list stays empty and tests read events instead.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ralvodex.sdk.AdListener;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.sdk.SDKAgent;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the ad mediation as SDKAgent.onCreate(activity, 2) does, on an ad config of the stand-in
 * server, and records what reaches the app's listener as "event:type:name".
 */
public abstract class Nads8Support extends NadsTestSupport {

    /** What reached the app's listener, as "event:type:name". */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * SDKAgent.onCreate(activity, 2) up to the ads' start: the app config, the ad modules, the
     * server's ad config {@code test-app-key.<strategy>.json} asked for, loads to start at once.
     */
    protected void startSdk(String strategy) throws Exception {
        startApp();
        AppStart.cache.putString("ADS_STRATEGY_ID", strategy);
        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final; waitFor later polls it.
        boolean[] called = {false};
        BaseAgent.onCreate(activity, () -> called[0] = true);
        // The listener is set before any load is asked for, so the first "start" events are
        // recorded.
        SDKAgent.setAdListener(new Recorder());
        NGAdsAgent.loadSplashAds(app);
        NGAdsAgent.onCreateViewAd(activity);
        NGAdsAgent.onCreate(activity);
        // Fails the test if BaseAgent's completion callback never runs within waitFor's limit.
        assertTrue(waitFor(() -> called[0]));
        // With a zero delay, loads begin at once instead of waiting on a timer.
        SDKAgent.setDelayLoadAdsTime(0);
    }

    /** startSdk, then the ads start (what the game's flag-2 call does). */
    @Override
    protected void startAds(String strategy) throws Exception {
        startSdk(strategy);
        NGAdsAgent.initData(app);
    }

    /** Waits until the app's listener has heard the event. */
    @Override
    protected void await(String event) throws Exception {
        assertTrue("no " + event + " in " + events, waitFor(() -> events.contains(event)));
    }

    /**
     * Counts exact matches only; with events start:x:a, loaded:x:a and start:x:a,
     * count("start:x:a") gives 2.
     */
    protected int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    /** Moves the main looper's clock on, running what falls due (the banner's refresh timer). */
    protected static void tick(int seconds) {
        // idleFor moves the looper's clock forward and runs every task whose time falls inside
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Closes the full-screen ad that a stand-in SDK shows as a dialog. */
    protected static void closeAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // dismiss closes the dialog directly, unlike the back key used in NadsTestSupport.closeAd;
        // the idle that follows runs the queued close callbacks.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records only these seven callbacks; init, click and view calls fall through to AdListener
     * and are not recorded.
     */
    private class Recorder extends AdListener {
        private void add(String event, AdBase ad) {
            // Puts the type before the name, which is the reverse of NadsTestSupport's "event name
            // type".
            events.add(event + ":" + ad.type + ":" + ad.name);
        }

        @Override
        public void onAdStartLoad(AdBase ad) {
            add("start", ad);
        }

        @Override
        public void onAdLoadSucceeded(AdBase ad) {
            add("loaded", ad);
        }

        @Override
        public void onAdNoFound(AdBase ad) {
            add("nofill", ad);
        }

        @Override
        public void onAdError(AdBase ad, String msg, Exception e) {
            add("error", ad);
        }

        @Override
        public void onAdShow(AdBase ad) {
            add("show", ad);
        }

        @Override
        public void onAdClosed(AdBase ad) {
            add("closed", ad);
        }

        @Override
        public void onRewarded(AdBase ad) {
            add("rewarded", ad);
        }
    }
}
