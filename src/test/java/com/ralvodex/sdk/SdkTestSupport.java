/*
 * Gives SDK tests a common start. Before each test it clears SDKAgent's static init flags and
 * callback by reflection, empties the activity list and copies every meta-data pair of the example
 * manifest into the test app's meta-data. startHost then runs the host's start-up on top of that.
 */
package com.ralvodex.sdk;

import com.ralvodex.example.ExampleActivity;
import com.ralvodex.nads.NadsTestSupport;
import com.zenratra.core.plugin.AppStart;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the SDK as the host example does, with the meta-data of the example's manifest, and
 * resets SDKAgent's state.
 */
public abstract class SdkTestSupport extends NadsTestSupport {

    /**
     * Matches only meta-data written with the name before the value, both in double quotes. An
     * element in any other form is skipped.
     */
    private static final Pattern META = Pattern.compile("<meta-data android:name=\"([^\"]+)\" android:value=\"([^\"]*)\"");

    protected ActivityController<ExampleActivity> host;

    @Before
    public void resetSdk() throws Exception {
        for (String flag : new String[]{"hasInited", "hasGameInited"}) {
            // These are static, so without the reset a later test would find SDKAgent already
            // initialised.
            field(SDKAgent.class, flag).set(null, false);
        }
        field(SDKAgent.class, "initCallback").set(null, null);
        BaseApplication.ACTIVITY_LINKED_LIST.clear();
        String manifest = new String(Files.readAllBytes(Paths.get("src/test/config/example/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = META.matcher(manifest);
        while (m.find()) {
            // Values the manifest escapes as \@ are unescaped, so \@abc is stored as @abc.
            meta().putString(m.group(1), m.group(2).replace("\\@", "@"));
        }
    }

    /**
     * The host example: ExampleApplication.onCreate, then ExampleActivity (SDKAgent.onCreate,
     * onLoadAds once its view is up, onResume). A strategy other than null names the ad config
     * test-app-key.{strategy}.json.
     */
    protected void startHost(String strategy) {
        BaseApplication.init(app);
        if (strategy != null) {
            AppStart.cache.putString("ADS_STRATEGY_ID", strategy);
        }
        // Zero delay lets the ads load as soon as initialisation allows.
        SDKAgent.setDelayLoadAdsTime(0);
        // setup() creates, starts and resumes the activity, which runs the SDKAgent calls named
        // above.
        host = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = host.get();
    }
}
