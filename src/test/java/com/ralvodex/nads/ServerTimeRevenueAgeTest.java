/*
 * Covers SDKAgent calls that go past the ads. getTime returns the server's time in the device's
 * time zone and reports a failure code when the server is stopped. Each shown ad sends one revenue
 * report with a check code. A first-start age dialog, with its year and month chooser, sets
 * Constant.agreeChildren and starts the ads, while SHOW_AGE_POLICY skips the dialog. Events come
 * from Nads8Support's "event:type:name" list.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvodex.ads.R;
import com.ralvodex.sdk.SDKAgent;
import com.ralvodex.sdk.YFTimeCallBack;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.StandInServer;

/**
 * Robolectric runs these tests against the base's StandInServer.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTimeRevenueAgeTest extends Nads8Support {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getTimeHandsOnTheServiceTimeOfTheDevicesZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // The device zone changes to Tokyo so that the returned string must be in the device's
        // zone; the finally block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            startApp();
            String[] time = {null};
            YFTimeCallBack callBack = new YFTimeCallBack() {
                @Override
                public void onSuccess(String t) {
                    time[0] = t;
                }

                @Override
                public void onFail(int code, String desc) {
                    time[0] = "failed " + code;
                }
            };
            SDKAgent.getTime(callBack);
            assertTrue(waitFor(() -> time[0] != null));
            SimpleDateFormat tokyo = new SimpleDateFormat("yyyyMMddHHmmss");
            tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            // The returned yyyyMMddHHmmss string, read as Tokyo time, must be within a minute of
            // the current clock.
            assertTrue(time[0], Math.abs(tokyo.parse(time[0]).getTime() - System.currentTimeMillis()) < 60000);

            // with the service down, the callback hears the failure
            StandInServer.stop();
            time[0] = null;
            SDKAgent.getTime(callBack);
            assertTrue(waitFor(() -> time[0] != null));
            // With StandInServer stopped, onFail is called with code 402.
            assertEquals("failed 402", time[0]);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void eachShownAdSendsOneRevenueReport() throws Exception {
        meta().putString("ADJUST_APPTOKEN", "token8");
        meta().putString("ADJUST_ENVIRONMENT", "sandbox");
        List<Map<String, String>> reports = StandInServer.revenueReports();
        // The report list is shared with StandInServer, so it is cleared first and the counts
        // below start at zero.
        reports.clear();
        // The revenue switch is set before the ads start.
        SDKAgent.setSendAdRevenceSwitch(true);
        startAds("8");
        await("loaded:interstitial:admob");
        await("loaded:video:admob");

        SDKAgent.showInterstitial("level");
        await("show:interstitial:admob");
        assertTrue(waitFor(() -> reports.size() == 1));
        Map<String, String> r = reports.get(0);
        assertEquals("interstitial", r.get("ad_adtype"));
        assertEquals("admob", r.get("ad_adnet"));
        assertEquals("ca-app-pub-0000/int_8", r.get("ad_pid"));
        assertEquals("5.0", r.get("revenue"));
        assertEquals("sandbox", r.get("environment"));
        // The check code is built from the token set above, so a different ADJUST_APPTOKEN changes
        // the expected value.
        assertEquals(EncryptUtils.encryptMD5("token8" + r.get("ad_pid") + r.get("adid") + r.get("ad_date")),
                r.get("check_code"));
        // The interstitial is closed before the video is shown.
        closeAd();

        SDKAgent.showVideo("level");
        await("show:video:admob");
        assertTrue(waitFor(() -> reports.size() == 2));
        assertEquals("video", reports.get(1).get("ad_adtype"));
        // After everything pending has run, the count is still 2, so no show sends a second report
        // later.
        settle();
        assertEquals(2, reports.size());
    }

    /** The game's onLoadAds on a first start, without SHOW_AGE_POLICY: the age dialog comes up. */
    private Dialog ageDialog() throws Exception {
        // startSdk does not call initData, so in this path only the age dialog flow can start the
        // ads.
        startSdk("8");
        SDKAgent.onLoadAds(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static Dialog chooser(Dialog age) {
        // Tapping the birthday field opens the year and month chooser as a new dialog.
        age.findViewById(R.id.ralvodex_birthday).performClick();
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotSame(age, chooser);
        return chooser;
    }

    /** Picker values are 1-based and "---" sits after 1994 and after May. */
    private static void pick(Dialog chooser, int year, int month) {
        ((NumberPicker) chooser.findViewById(R.id.ralvodex_numberPickerView)).setValue(year < 1995 ? year - 1899 : year - 1898);
        ((NumberPicker) chooser.findViewById(R.id.ralvodex_numberPickerView2)).setValue(month < 6 ? month : month + 1);
        // Confirming closes the chooser only when both a year and a month are chosen.
        chooser.findViewById(R.id.ralvodex_confim).performClick();
    }

    @Test
    public void theAgeDialogsSetTheAgeAndStartTheAds() throws Exception {
        Dialog age = ageDialog();
        Dialog chooser = chooser(age);
        // Year 1990 sits before the gap, so the picker value is 1990 - 1899 = 91; month 3 stays 3.
        pick(chooser, 1990, 3);
        assertFalse(chooser.isShowing());
        // The field shows the month and year with a trailing space.
        assertEquals("03/1990 ", ((TextView) age.findViewById(R.id.ralvodex_birthday)).getText().toString());

        // Yes with a date set closes the dialog, stores the age and starts the ads.
        age.findViewById(R.id.ralvodex_yes).performClick();
        assertFalse(age.isShowing());
        // The expected age is in whole years from the chosen month, using the day shown here.
        int expected = Period.between(LocalDate.of(1990, 3, 13), LocalDate.now()).getYears();
        assertEquals(expected, Constant.agreeChildren);
        await("loaded:interstitial:admob");
    }

    @Test
    public void theDialogsStayUntilAYearAndMonthAreChosen() throws Exception {
        Dialog age = ageDialog();
        TextView birthday = age.findViewById(R.id.ralvodex_birthday);
        // Yes with no date chosen leaves the dialog open.
        age.findViewById(R.id.ralvodex_yes).performClick();
        assertTrue(age.isShowing());

        Dialog chooser = chooser(age);
        // Confirming with nothing picked leaves the chooser open.
        chooser.findViewById(R.id.ralvodex_confim).performClick();
        assertTrue(chooser.isShowing());
        // Year 2001 is after the gap, so the picker value is 2001 - 1898 = 103; month 6 is after
        // the gap too, so it becomes 7.
        pick(chooser, 2001, 6);
        assertFalse(chooser.isShowing());
        assertEquals("06/2001 ", birthday.getText().toString());

        // After the close control, Yes leaves the dialog up, and agreeChildren is 20.
        age.findViewById(R.id.ralvodex_close).performClick();
        age.findViewById(R.id.ralvodex_yes).performClick();
        assertTrue(age.isShowing());
        assertEquals(20, Constant.agreeChildren);
        // Once pending work has run, no interstitial has loaded, so this path did not start the
        // ads.
        settle();
        assertFalse(events.contains("loaded:interstitial:admob"));
    }

    @Test
    public void withShowAgePolicyTheSplashLoadsAheadAndTheAdsStartWithoutADialog() throws Exception {
        // With SHOW_AGE_POLICY set before the start, the splash loads during startSdk.
        meta().putString("SHOW_AGE_POLICY", "1");
        startSdk("8");
        await("loaded:splash:admob");
        SDKAgent.onLoadAds(activity);
        idle();
        // No dialog was created at all in this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
        await("loaded:interstitial:admob");
    }
}
