/*
 * Checks that SDKAgent.exit tells analytics and finishes every tracked activity. A SecurityManager
 * turns the final System.exit into an exception so that the test can keep running. Also checks
 * that while an interstitial is on screen, canBackPressed consumes the back press by closing the
 * ad, and is free again afterwards.
 */
package com.ralvodex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** Leaving the game: exit, and the back key while an ad is on screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkExitBackTest extends SdkTestSupport {

    /** exitApp ends the process: the test stops that last step and sees the rest. */
    private static final class ExitCaught extends SecurityException {
    }

    @Test
    @SuppressWarnings("removal")
    public void exitTellsAnalyticsAndFinishesEveryTrackedActivity() throws Exception {
        startHost(null);
        assertTrue(waitFor(SDKAgent::isInitialized));
        // The recorded calls are cleared so that only the calls made by exit are counted.
        UMGameAgent.calls.clear();
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit becomes an exception that is caught below. The empty
        // checkPermission allows every other check, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCaught();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            SDKAgent.exit(app);
        } catch (ExitCaught expected) {
            // the process would end here
        } finally {
            // The previous manager is restored in finally so later tests can run.
            System.setSecurityManager(before);
        }
        // onKillProcess is the only analytics call exit makes.
        assertEquals("[onKillProcess]", UMGameAgent.calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsTakenByAnAdOnScreenAndFreeOtherwise() throws Exception {
        startHost("back");
        assertTrue(waitFor(() -> SDKAgent.hasInterstitial(SDKAgent.PAGE_PAUSE)));
        assertTrue(SDKAgent.canBackPressed());

        SDKAgent.showInterstitial(SDKAgent.PAGE_PAUSE);
        assertTrue(waitFor(() -> {
            Dialog ad = ShadowDialog.getLatestDialog();
            return ad != null && ad.isShowing();
        }));
        // While the ad is on screen, canBackPressed returns false and closes the ad itself, as the
        // next line shows; after that it returns true.
        assertFalse(SDKAgent.canBackPressed());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SDKAgent.canBackPressed());
    }
}
