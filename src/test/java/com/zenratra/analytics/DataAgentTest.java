/*
 * Checks that DataAgent starts each analytics platform only when its meta-data switch and keys
 * allow it, passes lifecycle calls on to the platforms it started, and tracks app use time. The
 * assertions read the calls lists kept by the platform classes, plus Adjust.config. Before each
 * test, PlatformManager's presence flags and switches, DataAgent's and CacheManager's statics and
 * ForeBackgroundManager's singleton are reset by reflection, and the recorded calls are cleared.
 * Nothing one test starts is therefore seen by the next.
 */
package com.zenratra.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.gameanalytics.sdk.GameAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zenratra.analytics.platform.GameAnalyticsPla;
import com.zenratra.analytics.platform.PlatformManager;
import com.zenratra.analytics.utils.CacheManager;
import com.zenratra.analytics.utils.ForeBackgroundManager;
import com.zenratra.core.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataAgentTest extends CoreTestSupport {

    @Before
    public void resetAnalytics() throws Exception {
        // These are static flags, so they are cleared by hand. Left true, a platform would count
        // as present because of an earlier test.
        for (String flag : new String[]{"mHasUmGameAnalySdk", "mHasUmAnalySdk", "mHasGaAnalySdk", "mHasAFAnalySdk", "mHasAjAnalySdk"}) {
            setStatic(PlatformManager.class, flag, false);
        }
        // Both switches are put back to true for each test, so a value changed by an earlier test
        // does not carry over.
        setStatic(PlatformManager.class, "umengSwitch", true);
        GameAnalyticsPla.analySwitch = true;
        DataAgent.adjustUrlStrategy = null;
        setStatic(DataAgent.class, "activeTimeOpened", false);
        setStatic(CacheManager.class, "diskCache", null);
        Constructor<ForeBackgroundManager> fresh = ForeBackgroundManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        // The singleton lives in the nested HelperSingleton class. Swapping in an instance built
        // with the private constructor restarts its aliveNum count at zero.
        setStatic(Class.forName(ForeBackgroundManager.class.getName() + "$HelperSingleton"), "singleton", fresh.newInstance());
        Adjust.config = null;
        for (java.util.List<String> calls : Arrays.asList(Adjust.calls, AppsFlyerLib.calls, UMConfigure.calls,
                MobclickAgent.calls, UMGameAgent.calls, GameAnalytics.calls)) {
            calls.clear();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    @Test
    public void platformsHearStartAndLifecycle() throws Exception {
        meta().putBoolean("UMENG_SWITCH", true);
        meta().putBoolean("ADJUST_SWITCH", true);
        meta().putString("ADJUST_APPTOKEN", "adj-token");
        meta().putBoolean("APPSFLYER_SWITCH", true);
        meta().putString("APPSFLYER_DEV_KEY", "af-key");
        meta().putString("GA_KEY", "ga-key");
        meta().putString("GA_SECRET", "ga-secret");
        startApp();
        // Set before initInApplication so the Adjust config built there carries it.
        DataAgent.setAdjustUrlStrategy("china");
        DataAgent.initInApplication();
        assertEquals(Arrays.asList("init 1"), UMConfigure.calls);
        assertEquals("adj-token", Adjust.config.appToken);
        assertEquals("china", Adjust.config.urlStrategy);
        // AppsFlyer is given the dev key before start is called.
        assertEquals(Arrays.asList("init af-key", "start"), AppsFlyerLib.calls);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DataAgent.initData(app);
        DataAgent.initGaAnalySwitch(app, true);
        DataAgent.onCreate(game);
        DataAgent.onResume(game);
        DataAgent.onPause(game);
        DataAgent.onExit(game);
        // with both Umeng SDKs present the game agent hears the lifecycle
        assertEquals(Arrays.asList("init", "onResume", "onPause", "onKillProcess"), UMGameAgent.calls);
        // The plain Umeng agent hears nothing while the game agent is in use.
        assertTrue(MobclickAgent.calls.isEmpty());
        assertTrue(GameAnalytics.calls.contains("initialize ga-key ga-secret"));
        // Of the lifecycle calls above, only onResume reaches Adjust.
        assertEquals(Arrays.asList("onResume"), Adjust.calls);
    }

    @Test
    public void switchesLeftOffKeepPlatformsOut() throws Exception {
        meta().putString("ADJUST_APPTOKEN", "adj-token");
        meta().putString("GA_KEY", "ga-key");
        meta().putString("GA_SECRET", "ga-secret");
        startApp();
        DataAgent.initInApplication();
        DataAgent.initGaAnalySwitch(app, false);
        DataAgent.onCreate(activity);
        DataAgent.onResume(activity);
        // Keys alone are not enough. With no switches set and GA switched off, no platform is
        // started or called.
        assertTrue(UMConfigure.calls.isEmpty());
        assertNull(Adjust.config);
        assertTrue(AppsFlyerLib.calls.isEmpty());
        assertTrue(UMGameAgent.calls.isEmpty());
        assertTrue(GameAnalytics.calls.isEmpty());
    }

    @Test
    public void useTimeIsTrackedOnceFromOpening() throws Exception {
        startApp();
        // No install time is counted before time tracking is opened.
        assertEquals(0, DataAgent.getAppInstallTime());
        DataAgent.open2SaveActiveTime(true);
        // The second call must not register again. With two registrations, the one activity below
        // would count 2.
        DataAgent.open2SaveActiveTime(true);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, field(ForeBackgroundManager.class, "aliveNum").getInt(ForeBackgroundManager.getInstance()));

        // Both times count up as time passes, so they are polled until each reaches at least 1.
        assertTrue(waitFor(() -> DataAgent.getAppUseTime() >= 1));
        assertTrue(waitFor(() -> DataAgent.getAppInstallTime() >= 1));
    }
}
