/*
 * Checks three things: geo data is fetched once the config is in, EU users who have not answered
 * get the consent dialog at start, and consent and age are stored in Constant and in the cache.
 * Dialogs are read through ShadowAlertDialog, and the listener records each consent callback in
 * order.
 */
package com.zenratra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.core.plugin.GDPRListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Geo from the server, privacy consent and age. */
@RunWith(RobolectricTestRunner.class)
public class GeoPolicyTest extends CoreTestSupport {

    private final List<String> choices = new ArrayList<>();

    private final GDPRListener listener = new GDPRListener() {
        @Override
        public void agree() {
            choices.add("agree");
        }

        @Override
        public void disagree() {
            choices.add("disagree");
        }
    };

    @Test
    public void geoIsFetchedAfterTheConfigAndCached() throws Exception {
        startApp();
        BaseAgent.onCreate(activity, null);
        // Geo is requested only after the config, so the test waits for isEu to become 0. The same
        // answer fills the country, the area code, the cached ip and ipfeature.
        assertTrue(waitFor(() -> BaseAgent.isEu() == 0));
        assertEquals("US", BaseAgent.getGeo());
        assertEquals("CA", BaseAgent.getAreaCode());
        assertEquals("127.0.0.1", AppStart.cache.getString("ip"));
        assertEquals("loopback", Constant.ipfeature);
        assertEquals(0, AppStart.cache.getInt("is_eu"));

        // With setGeoCN on and a different cached ip, updateGeo refetches and the answer changes
        // to CN and GD.
        BaseAgent.setGeoCN(true);
        AppStart.cache.putString("ip", "198.51.100.20");
        BaseAgent.updateGeo();
        assertTrue(waitFor(() -> "CN".equals(BaseAgent.getGeo())));
        assertEquals("GD", BaseAgent.getAreaCode());
    }

    @Test
    public void euUserWhoHasNotConfirmedIsAskedAtStart() throws Exception {
        startApp();
        // With this cached ip the server answers EU. autoShowPolicy is on and nothing is confirmed
        // yet, so the dialog opens, and confirm_gdpr stays false until the user chooses.
        AppStart.cache.putString("ip", "203.0.113.7");
        BaseAgent.autoShowPolicy(true);
        BaseAgent.setGDPRListener(listener);
        BaseAgent.onCreate(activity, null);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(1, BaseAgent.isEu());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(Constant.confirm_gdpr);

        // The positive button counts as agreeing: the listener hears agree, both flags turn true,
        // and both are saved to the cache.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !choices.isEmpty()));
        assertEquals("[agree]", choices.toString());
        assertTrue(Constant.agreePolicy && Constant.confirm_gdpr);
        assertTrue(AppStart.cache.getBoolean("agree_policy"));
        assertTrue(AppStart.cache.getBoolean("confirm_gdpr"));
    }

    @Test
    public void euPolicyIsNotShownOnAnActivityDestroyedBeforeTheGeoAnswer() throws Exception {
        startApp();
        AppStart.cache.putString("ip", "203.0.113.7");
        BaseAgent.autoShowPolicy(true);
        BaseAgent.onCreate(activity, null);
        // The activity is destroyed before the geo answer arrives, so even once isEu is 1, no
        // dialog is shown.
        BaseAgent.onDestroy(activity);
        assertTrue(waitFor(() -> BaseAgent.isEu() == 1));
        settle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nonEuUserIsConsentedWhenPolicyShowsAutomatically() {
        startApp();
        // A cached is_eu of 0 lets onCreate grant consent at once, with no wait and no dialog.
        AppStart.cache.putInt("is_eu", 0);
        BaseAgent.autoShowPolicy(true);
        BaseAgent.onCreate(activity, null);
        assertTrue(Constant.agreePolicy && Constant.confirm_gdpr);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void appReportedRefusalAndAgeAreKept() {
        startApp();
        BaseAgent.setGDPRListener(listener);
        // showPolicy shows the dialog on currentActivity, which is set here directly instead of
        // through onCreate.
        BaseAgent.currentActivity = activity;
        BaseAgent.showPolicy();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // A refusal reported by the app calls disagree and clears agreePolicy, yet still marks the
        // question answered. The default of true in the cache read shows that false was actually
        // stored.
        BaseAgent.setPolicyResult(false);
        assertEquals("[disagree]", choices.toString());
        assertFalse(Constant.agreePolicy);
        assertTrue(Constant.confirm_gdpr);
        assertFalse(AppStart.cache.getBoolean("agree_policy", true));

        // The age is kept as agreeChildren and saved in the cache.
        BaseAgent.setAge(12);
        assertEquals(12, Constant.agreeChildren);
        assertEquals(12, AppStart.cache.getInt("agree_children"));
    }
}
