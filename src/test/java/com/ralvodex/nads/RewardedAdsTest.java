/*
 * Loads the default ad config and shows one admob rewarded video and one admob rewarded
 * interstitial through SDKAgent. Each test closes the ad with the back key and checks that a
 * reward callback reached the app's listener.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvodex.sdk.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Rewarded video and rewarded interstitial: the reward reaches the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdsTest extends NadsTestSupport {

    @Test
    public void aWatchedVideoRewardsTheApp() throws Exception {
        startAds(null);
        await("loaded admob video");
        assertTrue(SDKAgent.hasVideo("level"));
        // hasVideoOrTask is expected to return 0 while a video is loaded.
        assertEquals(0, SDKAgent.hasVideoOrTask("level"));

        SDKAgent.showVideo("level");
        await("show admob video");
        closeAd();
        await("close admob video");
        // Exactly two admob video events come before the show, so positions 2 to 4 must be show,
        // reward and close in that order.
        assertEquals(Arrays.asList("show", "reward", "close"), heardOf("admob video").subList(2, 5));
    }

    @Test
    public void aWatchedRewardedInterstitialRewardsTheApp() throws Exception {
        startAds(null);
        await("loaded admob rewarded_interstitial");
        assertTrue(SDKAgent.hasRewardedInterstitial("level"));

        // showRewardedInterstitial returns true when it shows an ad.
        assertTrue(SDKAgent.showRewardedInterstitial("level"));
        await("show admob rewarded_interstitial");
        closeAd();
        await("close admob rewarded_interstitial");
        assertTrue(heard("reward admob rewarded_interstitial"));
    }
}
