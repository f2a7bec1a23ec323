/*
 * Checks hasInterstitial, showInterstitial and hideInterstitial on three configs. On the default
 * config a facebook no-fill lets AdMob and AppLovin load, and only the best ready ad shows. With
 * "frequency", only every second request within the gap shows. With "self", the weight sends the
 * show to the self ad in AdActivity.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ralvodex.ads.common.AdType;

import com.ralvodex.sdk.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** hasInterstitial, showInterstitial and hideInterstitial. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends NadsTestSupport {

    @Test
    public void theBestReadyAdShowsAfterANoFillFellThrough() throws Exception {
        startAds(null);
        await("error facebook interstitial");
        await("loaded admob interstitial");
        // two ads may be loaded: facebook's no fill lets the next network load
        await("loaded applovin interstitial");
        // the app config's control condition
        assertFalse(SDKAgent.hasInterstitial("switchin"));
        // The "switchin" page is blocked by the config's control condition, while "level" may
        // show.
        assertTrue(SDKAgent.hasInterstitial("level"));

        SDKAgent.showInterstitial("level");
        await("show admob interstitial");
        assertFalse(heard("show applovin interstitial"));
        SDKAgent.hideInterstitial(activity);
        // hideInterstitial removes the interstitial entry from onShowMap, so indexOfKey is
        // negative, although the ad still sends its close event afterwards.
        assertTrue(AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) < 0);
        closeAd();
        await("close admob interstitial");
    }

    @Test
    public void theFrequencyRuleLetsEverySecondShowThroughWithinTheGap() throws Exception {
        startAds("frequency");
        await("loaded admob interstitial");
        SDKAgent.showInterstitial("level");
        settle();
        // The first request within the gap shows nothing.
        assertFalse(heard("show admob interstitial"));

        SDKAgent.showInterstitial("level");
        await("show admob interstitial");
        // Cleared so the asserts below see only events after the close.
        heard.clear();
        closeAd();
        // Closing the ad leads to a fresh load.
        await("loaded admob interstitial");
        SDKAgent.showInterstitial("level");
        settle();
        // The next request after a show is skipped again, so only every second request shows.
        assertFalse(heard("show admob interstitial"));
    }

    @Test
    public void aWeightThatClosesTheNetworksShowsTheSelfAd() throws Exception {
        startAds("self");
        await("loaded admob interstitial");
        await("loaded fineadboost interstitial");
        assertTrue(SDKAgent.hasInterstitial("level"));

        SDKAgent.showInterstitial("level");
        shadowOf(Looper.getMainLooper()).idle();
        // The self ad runs in AdActivity, which openAd builds from the started intent. The idles
        // around it let the posted start and show work run.
        openAd();
        shadowOf(Looper.getMainLooper()).idle();
        await("show fineadboost interstitial");
        assertFalse(heard("show admob interstitial"));
        // hiding forgets the showing ad, the self ad as well
        SDKAgent.hideInterstitial(activity);
        // Exactly -1 here: hiding the self ad also clears the interstitial entry from onShowMap.
        assertEquals(-1, AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH));
    }
}
