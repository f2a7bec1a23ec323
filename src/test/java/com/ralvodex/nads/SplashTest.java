/*
 * Loads the default ad config and checks that the launch splash shows only after a delay. It also
 * checks that an ExitListener hears exactly one onExit, both after a normal close and when the
 * show fails. A third test starts without initData and checks that the splash request leaves the
 * cached strategy in place.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvodex.adboost.listener.ExitListener;
import com.ralvodex.sdk.SDKAgent;
import com.zenratra.core.plugin.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** hasSplash and showSplash. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends NadsTestSupport {

    @Test
    public void theLaunchSplashShowsAfterTheSplashDelayAndExitsOnClose() throws Exception {
        startAds(null);
        await("loaded admob splash");
        assertTrue(SDKAgent.hasSplash("launch"));
        int[] exits = {0};
        NGAdsAgent.showSplash("launch", counting(exits));
        // After everything pending has run, the splash is still not shown; it appears only once
        // the splash delay has passed.
        settle();
        assertFalse(heard("show admob splash"));
        await("show admob splash");
        closeAd();
        await("close admob splash");
        // Closing the splash calls onExit exactly once.
        assertEquals(1, exits[0]);
    }

    @Test
    public void aSplashThatFailsToShowStillExits() throws Exception {
        startAds(null);
        await("loaded admob splash");
        int[] exits = {0};
        // With the activity finishing, the show fails with an error event, yet onExit is still
        // called once.
        activity.finish();
        NGAdsAgent.showSplash("launch", counting(exits));
        await("error admob splash");
        assertEquals(1, exits[0]);
    }

    @Test
    public void theSplashConfigRequestKeepsTheCachedStrategy() throws Exception {
        meta().putString("SHOW_AGE_POLICY", "1");
        // Only the self ads and NGAdsAgent's steps run, without initData, so only the splash load
        // can touch the cached strategy.
        startSelfAds();
        startNads("launch");
        await("loaded admob splash");
        assertEquals("launch", AppStart.cache.getString("ADS_STRATEGY_ID"));
    }

    /**
     * Counts onExit calls in the shared array; onNo is ignored.
     */
    private static ExitListener counting(int[] exits) {
        return new ExitListener() {
            @Override
            public void onExit() {
                exits[0]++;
            }

            @Override
            public void onNo() {
            }
        };
    }
}
