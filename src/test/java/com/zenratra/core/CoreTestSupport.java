/*
 * Subclasses call startApp before any BaseAgent call. They then use waitFor to wait for something
 * to happen and settle before checking that something did not. Both pump the main looper, where
 * the SDK's callbacks arrive.
 */
package com.zenratra.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.zenratra.core.plugin.AppManager;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.Constant;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

/**
 * Starts the stand-in server, gives the app its meta-data and resets the SDK's static state,
 * which lives on between tests.
 */
public abstract class CoreTestSupport {

    protected Application app;
    protected Activity activity;

    @Before
    public void setUpApp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // The meta-data is set before init reads it in startApp. meta creates the bundle when the
        // application info has none.
        meta().putString("APP_KEY", "test-app-key");
        meta().putString("PRIVACY_POLICY_URL", "https://config.example/privacy.htm");
        resetState();
    }

    protected Bundle meta() {
        if (app.getApplicationInfo().metaData == null) {
            app.getApplicationInfo().metaData = new Bundle();
        }
        return app.getApplicationInfo().metaData;
    }

    protected void startApp() {
        BaseApplication.init(app);
        // setup takes the activity through create, start and resume, so it is a live, resumed
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Returns false once the ten-second deadline passes, so a missed event fails the assertion
        // instead of hanging. The 20 ms sleeps give work off the main thread time to post back.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets pending requests finish and their callbacks run. */
    protected static void settle() throws Exception {
        // A fixed pause of 25 rounds at about 20 ms each, roughly half a second. It is used before
        // asserting that something did not happen.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void resetState() throws Exception {
        // Defaults are captured once per JVM, on the first reset, before any test has changed
        // Constant. getFields covers only public fields.
        if (DEFAULTS.isEmpty()) {
            for (Field field : Constant.class.getFields()) {
                DEFAULTS.put(field, field.get(null));
            }
        }
        for (Map.Entry<Field, Object> entry : DEFAULTS.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        // The AppManager singleton is reused between tests, so its private fields are reset
        // through reflection.
        field(AppManager.class, "isFirstLaunch").setBoolean(AppManager.getInstance(), true);
        field(AppManager.class, "OnlineParametersMap").set(AppManager.getInstance(), new HashMap<String, String>());
        AppStart.mApp = null;
        AppStart.cache = null;
        BaseAgent.currentActivity = null;
        BaseAgent.updateCallback = null;
        BaseAgent.setGDPRListener(null);
        BaseAgent.setGeoCN(false);
        BaseAgent.setDebug(false);
    }

    /** The declared field, made accessible. */
    protected static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Static because JUnit builds a new instance for every test, while the captured defaults must
     * outlive those instances.
     */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();
}
