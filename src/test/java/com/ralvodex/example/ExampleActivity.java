/*
 * A host game screen that hands its lifecycle to the SDK. It installs a listener that writes one
 * log line per ad event, starts the SDK in onCreate, and loads ads from a runnable posted to its
 * own root view. It then forwards resume, pause and destroy. The listener is set before
 * SDKAgent.onCreate, so it is already in place when the SDK starts.
 */
package com.ralvodex.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.ralvodex.ads.model.AdBase;
import com.ralvodex.sdk.AdListener;
import com.ralvodex.sdk.SDKAgent;

/**
 * The host example's game screen: it hands its lifecycle to the SDK and logs every ad event.
 */
public class ExampleActivity extends Activity {

    /**
     * Every log line carries this tag, so the SDK's events can be picked out of the printed log.
     */
    static final String TAG = "ExampleHost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout view = new FrameLayout(this);
        setContentView(view);
        // Each callback only logs its event name and the ad. An error also carries the message,
        // while the exception is not logged.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdInit(AdBase ad, String adId) {
                log("init", ad);
            }

            @Override
            public void onAdStartLoad(AdBase ad) {
                log("start load", ad);
            }

            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                log("loaded", ad);
            }

            @Override
            public void onAdNoFound(AdBase ad) {
                log("no fill", ad);
            }

            @Override
            public void onAdError(AdBase ad, String msg, Exception e) {
                log("error " + msg, ad);
            }

            @Override
            public void onAdShow(AdBase ad) {
                log("show", ad);
            }

            @Override
            public void onAdClicked(AdBase ad) {
                log("click", ad);
            }

            @Override
            public void onAdClosed(AdBase ad) {
                log("close", ad);
            }

            @Override
            public void onRewarded(AdBase ad) {
                log("reward", ad);
            }
        });
        SDKAgent.onCreate(this);
        // once the game's view is up
        view.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the main looper after onCreate has returned and the frame layout is
                // attached, not during onCreate itself.
                SDKAgent.onLoadAds(ExampleActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK's resume hook runs after the framework's own onResume.
        SDKAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told of the destroy after the activity's own teardown.
        SDKAgent.onDestroy(this);
    }

    private static void log(String event, AdBase ad) {
        // Logs the event, then the ad's type, name and id, separated by spaces.
        Log.i(TAG, event + ": " + ad.type + " " + ad.name + " " + ad.adId);
    }
}
