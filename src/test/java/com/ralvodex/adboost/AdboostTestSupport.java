/*
 * Resets the self-ad static state before each test, then starts the self ads on the server's
 * config and gives helpers to reach what they show. resetSelfAds runs first: it puts every public
 * SelfConstant field back to the value seen on the first run and clears the singletons, caches and
 * flags that would otherwise carry over. startSelfAds then loads the config, runs
 * SelfAgent.initData and onCreate, waits until the offer wall template is unzipped, and makes the
 * ad singletons load again. The other helpers open the AdActivity the SDK started, find its
 * WebView and call the page's prompt bridge.
 */
package com.ralvodex.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.ralvodex.adboost.model.Campaign;
import com.zenratra.core.CoreTestSupport;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.ImgLoader;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the self ads as SDKAgent.onCreate does, on the stand-in server's config, and resets
 * their static state, which lives on between tests.
 */
public abstract class AdboostTestSupport extends CoreTestSupport {

    /**
     * Maps each public SelfConstant field to its starting value. It is static, so the snapshot
     * taken on the first run is what every later run is restored to.
     */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();

    @Before
    public void resetSelfAds() throws Exception {
        // Filled only while empty, which is on the first call, before any run has changed the
        // fields.
        if (DEFAULTS.isEmpty()) {
            for (Field field : SelfConstant.class.getFields()) {
                DEFAULTS.put(field, field.get(null));
            }
        }
        for (Map.Entry<Field, Object> entry : DEFAULTS.entrySet()) {
            // Final fields are skipped because Field.set throws IllegalAccessException on a static
            // final field.
            if (!Modifier.isFinal(entry.getKey().getModifiers())) {
                entry.getKey().set(null, entry.getValue());
            }
        }
        set(SelfAgent.class, null, "isInit", false);
        set(SelfAgent.class, null, "activeListener", null);
        set(Campaign.class, null, "initCache", false);
        Campaign.cacheDataMap.clear();
        set(ExitAd.class, null, "instance", null);
        set(IconManager.class, IconManager.getInstance(), "adIcon", null);
        // Empties the shared list in place, so package names added in one run do not carry into
        // the next.
        Constant.INSTALL_PACKAGE_NAMES.clear();
    }

    /** SDKAgent.onCreate: the config, then SelfAgent.initData on it, and SelfAgent.onCreate. */
    protected void startSelfAds() throws Exception {
        startApp();
        // A one-element array, because the lambda may only capture effectively final locals but
        // has to bump the count.
        int[] loaded = {0};
        // The callback runs initData on the loaded config and only then bumps the count. The wait
        // below needs both that count and the unzipped offerwall.htm.
        BaseAgent.onCreate(activity, () -> {
            SelfAgent.initData(app);
            loaded[0]++;
        });
        SelfAgent.onCreate(activity);
        // waitFor's result is asserted, so a timeout fails here instead of letting the later steps
        // run on a half-started SDK.
        assertTrue(waitFor(() -> loaded[0] > 0 && new File(SelfConstant.upZipTemplatePath, "offerwall.htm").exists()));
        // the ad singletons outlive the test's app: give them this one and a fresh receiver
        reload(InterstitialAd.getInstance(), "interstitialAdapter", "interstitialReceiver");
        reload(MoreAd.getInstance(), "moreAdapter", "moreAdReceiver");
        reload(OfferAd.getInstance(), "offerAdapter", "offerAdReceiver");
    }

    /**
     * True when ImgLoader holds the resource URL built from the current domain and the given path.
     */
    protected static boolean cached(String path) {
        return ImgLoader.getInstance().exists(Constant.getUrlResource(Constant.currentDomain, path));
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next started activity, or
     * null when none is left.
     */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the AdActivity that the SDK has just started. */
    protected ActivityController<AdActivity> openAd() {
        Intent intent = nextStarted();
        // Checks that the next started activity is AdActivity before building it, so a different
        // activity started first fails here.
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its page is in place when
        // this returns.
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    protected static WebView page(Activity activity) {
        // Takes the first child of the content frame to be the WebView; any other layout ends in a
        // ClassCastException.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the page's prompt("<protocol>://<method>?<args>") gets back. */
    protected static String js(Activity activity, String call) {
        WebView web = page(activity);
        String[] answer = {null};
        // The receiver fires when the page side confirms the prompt, and copies the confirmed
        // string into answer.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // The call string is passed as the prompt message with an empty default value. The assert
        // needs onJsPrompt to return true, meaning the client handled the prompt itself.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), call, "", result));
        // Runs whatever the bridge posted to the main looper before the answer is read. The answer
        // stays null if the handler never confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /**
     * A depth-first, pre-order search that counts the root itself and returns the first match, or
     * null when there is none.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the adapter from the ad, clears the adapter's receiver field, then calls the ad's
     * public loadAd so it loads again.
     */
    private static void reload(Object ad, String adapterField, String receiverField) throws Exception {
        Object adapter = field(ad.getClass(), adapterField).get(ad);
        set(adapter.getClass(), adapter, receiverField, null);
        ad.getClass().getMethod("loadAd").invoke(ad);
    }

    /**
     * The target is null for static fields and the instance for instance fields.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }
}
