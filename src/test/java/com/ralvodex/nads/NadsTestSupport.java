/*
 * Shared base for mediation tests. Before each test it restores every mutable static field in the
 * mediation's compiled classes and gives each SingletonHolder's instance the field values of a new
 * object, so state cannot leak from one test to the next. startAds runs the self ads, then the
 * NGAdsAgent start steps, then initData, and waits for the ad config. A Recorder writes every
 * listener callback into heard, and heardOf, heard and await read it back. closeAd and tapAd act
 * on the latest Robolectric dialog and then idle the main looper so the callbacks are delivered.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.ralvodex.sdk.AdListener;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.adboost.AdboostTestSupport;
import com.ralvodex.sdk.SDKAgent;
import com.zenratra.core.plugin.AppStart;
import com.ralvodex.nads.service.AdConfigService;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Starts the ads as SDKAgent.onCreate does, on the stand-in server's ad config, records what the
 * app's AdListener hears and resets the mediation's static state, which lives on between tests.
 */
public abstract class NadsTestSupport extends AdboostTestSupport {

    /**
     * Maps each static, non-final field to the value it had on the first reset; every later reset
     * writes these values back.
     */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();
    /**
     * Every class under the two scanned packages, filled only once because the list is static.
     */
    private static final List<Class<?>> CLASSES = new ArrayList<>();

    /** What the app's listener heard, as "event name type" (e.g. "show admob interstitial"). */
    protected final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void resetAds() throws Exception {
        // The scan runs only on the first reset; later resets reuse CLASSES and DEFAULTS.
        if (CLASSES.isEmpty()) {
            for (String root : new String[]{"com/ralvodex/nads", "com/ralvodex/ads"}) {
                // The path is relative, so the working directory must be the project root and the
                // main classes must already be built into target/classes.
                Path dir = Paths.get("target/classes", root);
                try (Stream<Path> files = Files.walk(dir)) {
                    // Files.walk descends into subpackages, so nested classes in their own .class
                    // files are picked up as well; other files are skipped.
                    files.filter(f -> f.toString().endsWith(".class")).forEach(f -> CLASSES.add(load(f)));
                }
            }
            for (Class<?> c : CLASSES) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Static finals are skipped because a reflective set on them fails; only
                    // fields that can be written back are recorded.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        // Reading a static field initializes its class, so the value recorded is
                        // what the static initializer left, unless earlier code in this JVM has
                        // already changed it.
                        DEFAULTS.put(f, f.get(null));
                    }
                }
            }
        }
        // Writes every recorded default back before each test; the order does not matter because
        // each field is set on its own.
        for (Map.Entry<Field, Object> entry : DEFAULTS.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        // the singletons behind a final holder get the state of a new instance
        for (Class<?> c : CLASSES) {
            // A holder's final instance field cannot be swapped, so the existing object is kept
            // and its instance fields are overwritten instead. This needs a field named instance
            // and a no-argument constructor on the singleton; without them the setup throws.
            if (c.getSimpleName().equals("SingletonHolder")) {
                Field holder = c.getDeclaredField("instance");
                holder.setAccessible(true);
                Object single = holder.get(null);
                Constructor<?> make = single.getClass().getDeclaredConstructor();
                make.setAccessible(true);
                // The constructor runs here with all of its side effects, only to supply a clean
                // set of field values.
                Object fresh = make.newInstance();
                for (Field f : single.getClass().getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        // This is a shallow copy, so the singleton now holds the new object's
                        // references, not copies of them.
                        f.set(single, f.get(fresh));
                    }
                }
            }
        }
    }

    /**
     * SDKAgent.onCreate (the app config, the self ads, the ad steps), then the ad config and the
     * first loads with no load delay. A strategy other than null names the ad config
     * test-app-key.{strategy}.json.
     */
    protected void startAds(String strategy) throws Exception {
        // The order follows SDKAgent.onCreate: self ads, then NGAdsAgent's steps, then initData.
        // The wait on isInitData ensures the config has been read before the test goes on.
        startSelfAds();
        startNads(strategy);
        NGAdsAgent.initData(app);
        assertTrue(waitFor(() -> AdConfigService.getInstance().isInitData));
    }

    /** NGAdsAgent's steps in SDKAgent.onCreate, before the ad config. */
    protected void startNads(String strategy) {
        // With null, no strategy is written, so whatever the cache holds stays in place.
        if (strategy != null) {
            AppStart.cache.putString("ADS_STRATEGY_ID", strategy);
        }
        NGAdsAgent.loadSplashAds(app);
        NGAdsAgent.onCreateViewAd(activity);
        NGAdsAgent.onCreate(activity);
        // The listener is installed after the calls above, so any event raised synchronously
        // inside them does not reach heard.
        SDKAgent.setAdListener(new Recorder());
        SDKAgent.setDelayLoadAdsTime(0);
    }

    /** The events heard for one ad, e.g. "admob interstitial", in order. */
    protected List<String> heardOf(String ad) {
        List<String> events = new ArrayList<>();
        for (String event : heard) {
            // The leading space stops a partial match. For heard "show admob interstitial" and ad
            // "admob interstitial", the substring end is 23 - 18 - 1 = 4, which leaves "show".
            if (event.endsWith(" " + ad)) {
                events.add(event.substring(0, event.length() - ad.length() - 1));
            }
        }
        return events;
    }

    protected boolean heard(String event) {
        return heard.contains(event);
    }

    /** Waits until the listener has heard the event. */
    protected void await(String event) throws Exception {
        // The failure message includes everything heard so far, which helps to see what came
        // instead.
        assertTrue("never heard: " + event + " in " + heard, waitFor(() -> heard.contains(event)));
    }

    /** Closes the ad on screen (the stand-ins' full-screen dialog) with the back key. */
    protected static void closeAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The back key goes through the dialog's own back handling rather than a direct dismiss;
        // the idle then delivers the close callbacks.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the ad on screen. */
    protected static void tapAd() {
        // Requires a dialog on screen whose content view has a first child; otherwise this throws
        // NullPointerException.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records every callback, including init, view, viewend, click and showfailure, as "event name
     * type" so that heardOf can strip the event word.
     */
    private class Recorder extends AdListener {
        private void hear(String event, AdBase ad) {
            heard.add(event + " " + ad.name + " " + ad.type);
        }

        @Override
        public void onAdInit(AdBase ad, String adId) {
            hear("init", ad);
        }

        @Override
        public void onAdStartLoad(AdBase ad) {
            hear("load", ad);
        }

        @Override
        public void onAdLoadSucceeded(AdBase ad) {
            hear("loaded", ad);
        }

        @Override
        public void onAdNoFound(AdBase ad) {
            hear("nofill", ad);
        }

        @Override
        public void onAdError(AdBase ad, String msg, Exception e) {
            hear("error", ad);
        }

        @Override
        public void onAdShow(AdBase ad) {
            hear("show", ad);
        }

        @Override
        public void onAdView(AdBase ad) {
            hear("view", ad);
        }

        @Override
        public void onAdViewEnd(AdBase ad) {
            hear("viewend", ad);
        }

        @Override
        public void onAdClosed(AdBase ad) {
            hear("close", ad);
        }

        @Override
        public void onAdClicked(AdBase ad) {
            hear("click", ad);
        }

        @Override
        public void onVideoShowFailure(AdBase ad, String msg) {
            hear("showfailure", ad);
        }

        @Override
        public void onRewarded(AdBase ad) {
            hear("reward", ad);
        }
    }

    private Class<?> load(Path file) {
        // For target/classes/com/ralvodex/nads/AdManager.class, relativize gives
        // com/ralvodex/nads/AdManager.class, the separators become dots, and dropping ".class"
        // leaves com.ralvodex.nads.AdManager.
        String name = Paths.get("target/classes").relativize(file).toString().replace(File.separatorChar, '.');
        name = name.substring(0, name.length() - ".class".length());
        try {
            // Passing false loads the class without initializing it; initialization happens later
            // when its fields are read.
            return Class.forName(name, false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            // Wrapped as unchecked so that load can be called from inside the forEach lambda.
            throw new IllegalStateException(e);
        }
    }
}
