/*
 * Starts the server once for the class, then builds ExampleActivity through setup. It then runs
 * the main looper every 50 ms for up to 20 seconds, until the SDK reports it is initialized and
 * has an interstitial for the main page. Finally it takes the activity down through pause, stop
 * and destroy.
 */
package com.ralvodex.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvodex.sdk.SDKAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StandInServer;

/**
 * Runs the host example under Robolectric with the stand-in server up: `mvn test -Pexample`
 * (the profile loads the example's manifest, with its Application and meta-data, and prints the
 * log). The SDK starts, fetches its configs and loads ads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        // The loop ends on success or at the deadline. Each pass runs the posted main-looper work,
        // such as the posted onLoadAds, and the sleep gives background work time to progress.
        while (!(SDKAgent.isInitialized() && SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked again after the loop, so reaching the deadline fails the run
        // here.
        assertTrue("the SDK started and loaded an interstitial", SDKAgent.isInitialized() && SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN));
        controller.pause().stop().destroy();
    }
}
