/*
 * Calls SDKAgent methods that the earlier tests do not, and checks each one through the state it
 * changes. This covers online parameters, geo, policy consent, debug, age, analytics switches, the
 * active-time counters and the ad settings in the two Constant classes. A last test edits
 * AppManager's online parameter map through reflection to show how ad_event_collect decides which
 * Adjust events a show or a click sends.
 */
package com.ralvodex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Configuration;

import com.adjust.sdk.Adjust;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.nads.AdManager;
import com.zenratra.analytics.DataAgent;
import com.zenratra.analytics.platform.GameAnalyticsPla;
import com.zenratra.core.plugin.AppManager;
import com.zenratra.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * SDKAgent's calls that the earlier tests of each part don't make: each reaches its part,
 * checked through what it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkForwardingTest extends SdkTestSupport {

    @Test
    public void coreCallsReachTheConfigGeoConsentDebugAndAge() throws Exception {
        startHost(null);
        assertTrue(waitFor(SDKAgent::isInitialized));
        // "greeting" comes from the online config served to the host.
        assertEquals("hello", SDKAgent.getOnlineParam("greeting"));

        SDKAgent.updateGeo();
        // updateGeo finishes later, so the test waits for the area code before reading the geo.
        assertTrue(waitFor(() -> "CA".equals(SDKAgent.getAreaCode())));
        assertEquals("US", SDKAgent.getGeo());
        // isEu returns 0 for the US geo.
        assertEquals(0, SDKAgent.isEu());

        List<String> choices = new ArrayList<>();
        SDKAgent.setGDPRListener(new GDPRListener() {
            @Override
            public void agree() {
                choices.add("agree");
            }

            @Override
            public void disagree() {
                choices.add("disagree");
            }
        });
        SDKAgent.autoShowPolicy(true);
        assertTrue(com.zenratra.core.plugin.Constant.showPolicy);
        SDKAgent.showPolicy();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // setPolicyResult(false) calls disagree once, and confirm_gdpr still becomes true.
        SDKAgent.setPolicyResult(false);
        assertEquals("[disagree]", choices.toString());
        assertTrue(com.zenratra.core.plugin.Constant.confirm_gdpr);

        SDKAgent.setDebug(false);
        assertFalse(LogUtils.isDebuggable());
        SDKAgent.setDebug(true);
        assertTrue(LogUtils.isDebuggable());
        SDKAgent.setAge(12);
        assertEquals(12, com.zenratra.core.plugin.Constant.agreeChildren);
    }

    @Test
    public void analyticsCallsReachDataAgent() throws Exception {
        // The static flag is set to false before the host starts, so it does not carry a true
        // value from an earlier test.
        field(DataAgent.class, "activeTimeOpened").set(null, false);
        startHost(null);
        SDKAgent.open2SaveActiveTime(true);
        // The sleep of just over a second lets both counters reach at least 1.
        Thread.sleep(1100);
        assertTrue(SDKAgent.getAppInstallTime() >= 1);
        assertTrue(SDKAgent.getAppUseTime() >= 1);

        SDKAgent.setGameAnalytics(false);
        assertFalse(GameAnalyticsPla.analySwitch);
        SDKAgent.setGameAnalytics(true);
        assertTrue(GameAnalyticsPla.analySwitch);
        SDKAgent.setAdjustUrlStrategy(SDKAgent.URL_STRATEGY_INDIA);
        assertEquals(SDKAgent.URL_STRATEGY_INDIA, DataAgent.adjustUrlStrategy);
    }

    @Test
    public void adSettingsSplashAndVersionReachTheMediation() throws Exception {
        startHost(null);
        assertTrue(waitFor(() -> SDKAgent.hasSplash(SDKAgent.PAGE_PAUSE)));
        SDKAgent.showSplash(SDKAgent.PAGE_PAUSE);
        assertTrue(waitFor(() -> {
            Dialog ad = ShadowDialog.getLatestDialog();
            return ad != null && ad.isShowing();
        }));
        assertFalse(SDKAgent.getSDKVersion().isEmpty());
        assertEquals(AdManager.getInstance().getSDKVersion(), SDKAgent.getSDKVersion());

        SDKAgent.setAdmobTestId("admob-test");
        SDKAgent.setFacebookTestId("fb-test");
        SDKAgent.setFBiddingDebugBuild(true);
        SDKAgent.setLevel(7);
        SDKAgent.setHomeShowInterstitial(false);
        SDKAgent.setScreenDirection(Configuration.ORIENTATION_LANDSCAPE);
        SDKAgent.setNoActivity(true);
        SDKAgent.setTransparentNavBar(true);
        SDKAgent.setFullScreenCtrl(true);
        SDKAgent.isChildDirected(true);
        SDKAgent.setVersionCheckEnable(false);
        SDKAgent.setAdmobMaxRating("T");
        SDKAgent.setMobvistaRewardId("reward-1");
        // Settings that belong to the ads go to com.ralvodex.ads.common.Constant; gameLevel and
        // the values in the earlier test go to the core plugin's Constant.
        assertEquals("admob-test", Constant.admobTestId);
        assertEquals("fb-test", Constant.fbTestId);
        assertTrue(Constant.isOpenFbiddingDebugBuild);
        assertEquals(7, com.zenratra.core.plugin.Constant.gameLevel);
        assertFalse(Constant.homeShowInterstitial);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, Constant.screenDirection);
        assertTrue(Constant.noActivity && Constant.transparentNavBar && Constant.fullscreenCtrl && Constant.childDirected);
        assertFalse(Constant.checkVersionEnable);
        assertEquals("T", Constant.admobMaxRating);
        assertEquals("reward-1", Constant.mobvistaRewardID);
    }

    @Test
    public void adShowsAndClicksReachAdjustAsTheOnlineParametersTokens() throws Exception {
        Adjust.calls.clear();
        startHost(null);
        assertTrue(waitFor(() -> SDKAgent.hasInterstitial("level") && SDKAgent.hasVideo("level")));
        shows(() -> SDKAgent.showInterstitial("level"));
        tapAd();
        closeAd();
        shows(() -> SDKAgent.showVideo("level"));
        closeAd();
        // Only the interstitial was tapped, so there is no video click event.
        assertEquals(Arrays.asList("trackEvent tokintshow", "trackEvent tokintclick", "trackEvent tokvidshow"),
                tracked());

        // without the parameter, no show sends an event
        Map<String, String> online = (Map<String, String>) field(AppManager.class, "OnlineParametersMap").get(AppManager.getInstance());
        online.remove("ad_event_collect");
        Adjust.calls.clear();
        assertTrue(waitFor(() -> SDKAgent.hasInterstitial("level")));
        shows(() -> SDKAgent.showInterstitial("level"));
        assertEquals(new ArrayList<String>(), tracked());
        closeAd();

        // two entries for the same show send each token once
        online.put("ad_event_collect", "admob,interstitial,1,show:toka;admob,interstitial,2,show:tokb");
        // The Adjust call list is cleared before each show so that tracked holds only that show's
        // events.
        Adjust.calls.clear();
        assertTrue(waitFor(() -> SDKAgent.hasInterstitial("level")));
        shows(() -> SDKAgent.showInterstitial("level"));
        assertEquals(Arrays.asList("trackEvent toka", "trackEvent tokb"), tracked());
    }

    private static void shows(Runnable show) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        show.run();
        // Requires a new dialog, not the one that was showing before, so an ad left on screen does
        // not count as this show.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
    }

    private static List<String> tracked() {
        // A copy is taken so that filtering does not change Adjust.calls, and only trackEvent
        // calls are kept.
        List<String> events = new ArrayList<>(Adjust.calls);
        events.removeIf(call -> !call.startsWith("trackEvent"));
        return events;
    }
}
