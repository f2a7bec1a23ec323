/*
 * Starts the ads on the "events" config, where the facebook interstitial fails and the unityads
 * video loads. It then shows, taps and closes the video and compares the ordered events the app's
 * listener heard for each ad.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;

import com.ralvodex.sdk.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** What the listener given to setAdListener hears. */
@RunWith(RobolectricTestRunner.class)
public class AdEventsTest extends NadsTestSupport {

    @Test
    public void theAppListenerHearsEveryStageOfAnAd() throws Exception {
        startAds("events");
        await("init facebook interstitial");
        await("error facebook interstitial");
        await("loaded unityads video");

        SDKAgent.showVideo("level");
        await("show unityads video");
        tapAd();
        closeAd();
        await("close unityads video");
        assertEquals(Arrays.asList("init", "load", "error"), heardOf("facebook interstitial"));
        // Only the first six video events are compared, so any events after the close are not
        // checked.
        assertEquals(Arrays.asList("load", "loaded", "show", "click", "reward", "close"),
                heardOf("unityads video").subList(0, 6));
    }
}
