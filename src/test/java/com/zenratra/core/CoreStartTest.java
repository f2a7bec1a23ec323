/*
 * Drives start-up against StandInServer. startApp runs BaseApplication.init, then
 * BaseAgent.onCreate fetches and applies the config, and the callback it was given runs on the
 * main looper. That is why every check goes through waitFor or settle. Counters live in
 * one-element arrays so the lambdas can change them.
 */
package com.zenratra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.zenratra.core.plugin.AppManager;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StandInServer;

/** Start-up, config refresh, online parameters and the debug switch. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest extends CoreTestSupport {

    @Test
    public void startFetchesDecodesCachesAndAppliesConfig() throws Exception {
        startApp();
        // init copies the APP_KEY meta-data into Constant.appkey and writes first_run_app as 0 to
        // the cache.
        assertEquals("test-app-key", Constant.appkey);
        assertEquals(0, AppStart.cache.getInt("first_run_app"));
        int[] calls = {0};
        BaseAgent.onCreate(activity, () -> calls[0]++);
        assertTrue(waitFor(() -> calls[0] > 0));
        assertSame(activity, BaseAgent.currentActivity);
        // These values come from the server's config. The icon comes back as a full address, not a
        // bare path.
        assertEquals("pub1", Constant.pubid);
        assertEquals("app1", Constant.pid);
        assertEquals(1, Constant.ctrlDatas.size());
        assertEquals("https://config.example/res/icon/app_icon.png", Constant.icon);
        // The applied config is cached along with a DATE entry, which the offline start in the
        // next test falls back on.
        assertNotNull(AppStart.cache.getString("last_app_cfg"));
        assertNotNull(AppStart.cache.getString("DATE"));
    }

    @Test
    public void serverDownLeavesNothingAppliedUntilACachedConfigExists() throws Exception {
        // With the server stopped and nothing cached, the callback never runs and isLoadComplete
        // stays false.
        StandInServer.stop();
        startApp();
        int[] calls = {0};
        BaseAgent.onCreate(activity, () -> calls[0]++);
        settle();
        assertEquals(0, calls[0]);
        assertFalse(Constant.isLoadComplete);

        StandInServer.start();
        BaseAgent.onCreate(activity, () -> calls[0]++);
        assertTrue(waitFor(() -> calls[0] > 0));

        // The server is down again, but a config is now cached. The callback runs exactly once,
        // and pubid, blanked here, is restored from the cache.
        StandInServer.stop();
        Constant.pubid = "";
        int[] later = {0};
        BaseAgent.onCreate(activity, () -> later[0]++);
        assertTrue(waitFor(() -> later[0] > 0));
        // settle runs before counting, so a late second callback would be caught.
        settle();
        assertEquals(1, later[0]);
        assertEquals("pub1", Constant.pubid);
    }

    @Test
    public void onResumeRefreshesOnlyOnceTheIntervalHasPassed() throws Exception {
        startApp();
        int[] calls = {0};
        BaseAgent.onCreate(activity, () -> calls[0]++);
        assertTrue(waitFor(() -> calls[0] > 0));
        settle();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Changing DATE alone does not make onResume refresh; only currentActivity moves to the
        // new activity.
        AppStart.cache.putString("DATE", "an older date");
        int before = calls[0];

        BaseAgent.onResume(second);
        settle();
        assertSame(second, BaseAgent.currentActivity);
        assertEquals(before, calls[0]);

        // update_data_time is in seconds. Setting it to now minus onresumeUpdateTime makes the
        // elapsed time equal the interval, and that is enough for onResume to refetch.
        AppStart.cache.putLong("update_data_time", System.currentTimeMillis() / 1000 - Constant.onresumeUpdateTime);
        BaseAgent.onResume(second);
        assertTrue(waitFor(() -> calls[0] > before));
    }

    @Test
    public void updateInfoCallsBothTheStartAndThePushCallback() throws Exception {
        startApp();
        int[] start = {0};
        int[] push = {0};
        BaseAgent.onCreate(activity, () -> start[0]++);
        assertTrue(waitFor(() -> start[0] > 0));
        settle();
        int before = start[0];
        // updateInfo runs its own callback once and also runs the start callback, whose count
        // rises by exactly one.
        BaseAgent.updateInfo(() -> push[0]++);
        assertTrue(waitFor(() -> push[0] == 1));
        assertEquals(before + 1, start[0]);
    }

    @Test
    public void onlineParametersComeFromTheAppObject() throws Exception {
        startApp();
        int[] calls = {0};
        BaseAgent.onCreate(activity, () -> calls[0]++);
        assertTrue(waitFor(() -> calls[0] > 0));
        assertEquals("hello", BaseAgent.getOnlineParameters("greeting"));
        // An unknown key gives an empty string, not null.
        assertEquals("", BaseAgent.getOnlineParameters("no_such_key"));
    }

    @Test
    public void rejectedConfigKeepsTheCachedOne() throws Exception {
        startApp();
        int[] calls = {0};
        BaseAgent.onCreate(activity, () -> calls[0]++);
        assertTrue(waitFor(() -> calls[0] > 0));
        settle();
        String cached = AppStart.cache.getString("last_app_cfg");
        int before = calls[0];

        // With this key the callback still runs after updateData, but last_app_cfg keeps the
        // earlier config.
        Constant.appkey = "bad-weight-key";
        AppManager.getInstance().updateData();
        assertTrue(waitFor(() -> calls[0] > before));
        assertEquals(cached, AppStart.cache.getString("last_app_cfg"));
    }

    @Test
    public void debugSwitchTurnsDebugLoggingOnAndOff() {
        // init reads the APP_DEBUG meta-data, which turns debug logging on.
        meta().putBoolean("APP_DEBUG", true);
        BaseApplication.init(app);
        assertTrue(LogUtils.isDebuggable());

        BaseAgent.setDebug(false);
        // The log is cleared after switching debug off, so only lines written from here on are
        // counted, and only DEBUG ones.
        ShadowLog.clear();
        LogUtils.d("hidden line");
        BaseAgent.setDebug(true);
        LogUtils.d("shown line");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.DEBUG) {
                logged.append(item.msg).append('\n');
            }
        }
        assertFalse(logged.toString().contains("hidden line"));
        assertTrue(logged.toString().contains("shown line"));
    }
}
