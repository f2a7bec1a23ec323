/*
 * Checks SDK start-up two ways, through the host example's start-up and through SDKAgent.onCreate
 * called directly, asserting the order of InitCallback events, when the main-page interstitial
 * becomes available and how resume, pause and destroy reach each part. SdkTestSupport's reset
 * clears SDKAgent's init flags and callback before each test, so both tests begin uninitialised.
 */
package com.ralvodex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.ralvodex.nads.service.AdConfigService;
import com.umeng.analytics.game.UMGameAgent;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Start-up through SDKAgent, as the host example does it, and the lifecycle calls. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends SdkTestSupport {

    /**
     * Callback events in arrival order. JUnit builds a new test instance for each test, so this
     * list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private final InitCallback callback = new InitCallback() {
        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onEnd() {
            calls.add("end");
        }
    };

    @Test
    public void theHostsStartInitialisesOnceAndTheLifecycleReachesEachPart() throws Exception {
        // Set before startHost because creating the host activity starts initialisation. If it
        // were set afterwards, the start event would be missed.
        SDKAgent.setInitCallback(callback);
        startHost(null);
        assertSame(app, AppStart.mApp);
        // Initialisation may finish later, so waitFor polls until it reports done.
        assertTrue(waitFor(SDKAgent::isInitialized));
        assertEquals("[start, end]", calls.toString());
        // startHost set the ad delay to zero, so the main-page interstitial can load once
        // initialisation ends. It is polled as well.
        assertTrue(waitFor(() -> SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN)));
        assertTrue(SDKAgent.hasMore());
        assertTrue(BaseApplication.ACTIVITY_LINKED_LIST.contains(activity));

        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        SDKAgent.onResume(second);
        assertSame(second, BaseAgent.currentActivity);
        // Cleared here so the next assertion sees only what onPause forwarded.
        UMGameAgent.calls.clear();
        SDKAgent.onPause(second);
        assertEquals("[onPause]", UMGameAgent.calls.toString());

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child count before teardown. Destroying the host must take away exactly two, so 5 before
        // leaves 3.
        int views = decor.getChildCount();
        host.pause().stop().destroy();
        assertEquals(views - 2, decor.getChildCount());
        assertFalse(BaseApplication.ACTIVITY_LINKED_LIST.contains(activity));
    }

    @Test
    public void theOtherOverloadsReportTheirOwnCallbackAndFlagTwoStartsTheAds() throws Exception {
        BaseApplication.init(app);
        SDKAgent.setDelayLoadAdsTime(0);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAgent.onCreate(game, callback);
        // The start event comes within onCreate itself. The end event follows only once
        // initialisation completes.
        assertEquals("[start]", calls.toString());
        assertTrue(waitFor(SDKAgent::isInitialized));
        assertEquals("[start, end]", calls.toString());
        settle();
        // Even after settling, this overload alone has not made the ad config load its data.
        assertFalse(AdConfigService.getInstance().isInitData);

        // the game side is ready: the ads start
        SDKAgent.onCreate(game, 2);
        assertTrue(waitFor(() -> AdConfigService.getInstance().isInitData));
        assertTrue(waitFor(() -> SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN)));
    }
}
