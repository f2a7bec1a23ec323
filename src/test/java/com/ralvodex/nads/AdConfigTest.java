/*
 * Checks that the server's ad config starts the networks and loads each ad type, and that the
 * config is cached for later launches. One run clears the cached config, calls resetAd, and waits
 * for it to be fetched and the ads to load again. The other stops the server and resets the ads,
 * then starts again to show that loading still works from the cached config.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvodex.nads.ad.admob.AdMobSDK;
import com.ralvodex.sdk.SDKAgent;
import com.zenratra.core.plugin.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/** The ad config from the server, the networks it starts and the loads per type. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest extends NadsTestSupport {

    @Test
    public void initDataLoadsEachTypeOfTheConfigAndResetAdLoadsAgain() throws Exception {
        startAds(null);
        for (String type : new String[]{"interstitial", "video", "rewarded_interstitial", "splash"}) {
            await("loaded admob " + type);
        }
        // The config's strategy id is stored in AppStart.cache.
        assertEquals("1", AppStart.cache.getString("ADS_STRATEGY_ID"));
        assertTrue(AdMobSDK.isAdmobSDKInit);
        assertTrue(SDKAgent.hasInterstitial("level"));

        heard.clear();
        // Emptying the stored config lets the wait below see the moment resetAd stores a fresh
        // one.
        AppStart.cache.putString("LAST_AD_CONFIG_DATA", "");
        SDKAgent.resetAd();
        // resetAd drops the ready interstitial at once, before anything loads again.
        assertFalse(SDKAgent.hasInterstitial("level"));
        assertTrue(waitFor(() -> !AppStart.cache.getString("LAST_AD_CONFIG_DATA").isEmpty()));
        await("loaded admob interstitial");
        await("loaded admob video");
        assertTrue(SDKAgent.hasInterstitial("level"));
    }

    @Test
    public void onLoadAdsWithTheServerDownUsesTheCachedConfig() throws Exception {
        startAds(null);
        await("loaded admob interstitial");

        // the next launch, with no server
        StandInServer.stop();
        // The in-memory ad state is reset, while AppStart.cache keeps the config the first start
        // stored, which is all that is left to load from.
        resetAds();
        heard.clear();
        startSelfAds();
        startNads(null);
        SDKAgent.onLoadAds(activity);
        await("loaded admob interstitial");
        await("loaded admob video");
        assertTrue(SDKAgent.hasInterstitial("level"));
    }
}
