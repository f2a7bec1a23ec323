/*
 * Checks three self-ad features, each after startSelfAds: push notifications gated by
 * setPushEnable and limited per schedule, native ad data picked by place, and check switches whose
 * result depends on an online condition such as the game level. Pushes are posted with a delay, so
 * every showPush is followed by moving the main looper clock forward 2 seconds before the
 * notifications are counted.
 */
package com.ralvodex.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ralvodex.adboost.model.NativeAdData;
import com.ralvodex.sdk.SDKAgent;
import com.zenratra.core.plugin.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Pushes, native ad data and the check switches. */
@RunWith(RobolectricTestRunner.class)
public class PushNativeSwitchTest extends AdboostTestSupport {

    @Test
    public void pushesFollowTheConfigScheduleUnlessDisabledAndATapOpensTheAd() throws Exception {
        startSelfAds();
        // the regular push opens the app's launcher activity
        ComponentName launcher = new ComponentName(app, Activity.class);
        // Registers an activity with a MAIN and LAUNCHER filter so the package manager has a
        // launcher activity to resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With pushes disabled, showPush posts nothing even after the delay has passed.
        SDKAgent.setPushEnable(false);
        SDKAgent.showPush(app);
        // Moves the paused main looper 2 s ahead, running the posts that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, shadowOf(notifications).size());

        SDKAgent.setPushEnable(true);
        SDKAgent.showPush(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Set<String> titles = new HashSet<>();
        Notification optional = null;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
            // Keeps the notification titled Space Run so that its tap can be replayed at the end.
            if ("Space Run".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                optional = n;
            }
        }
        // The titles are compared as a set because the order in which the notifications are posted
        // is not checked, only that both schedules posted one.
        assertEquals(new HashSet<>(Arrays.asList("Space Run", "Your farm misses you")), titles);

        // both schedules have fired their first stage; the next comes a day later
        SDKAgent.showPush(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still 2: a second showPush at the same moment adds none, because each schedule's next
        // stage is a day away.
        assertEquals(2, shadowOf(notifications).size());

        // Sending the contentIntent PendingIntent starts the store activity, whose data carries
        // the app's package id.
        optional.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextStarted().getDataString().contains("id=com.example.spacerun"));
    }

    @Test
    public void nativeDataComesFromTheNativeCampaignAndTheSelfNativeBlocks() throws Exception {
        startSelfAds();
        NativeAdData ad = SDKAgent.getNativeAdData("home");
        assertEquals("Farm Day", ad.getTitle());
        assertTrue(ad.getImageUrl().endsWith("/res/img/farmday_l.png"));
        // With no place given, the data returned is the same ad as for "home" here.
        assertEquals("Farm Day", SDKAgent.getNativeAdData().getTitle());

        Set<String> home = new HashSet<>();
        for (NativeAdData data : SDKAgent.getSelfNativeAdData("home", 5)) {
            home.add(data.getTitle());
        }
        // Only two titles come back although 5 were asked for: the count is an upper bound, not a
        // fill target.
        assertEquals(new HashSet<>(Arrays.asList("Space Run", "Farm Day")), home);
        List<NativeAdData> other = SDKAgent.getSelfNativeAdData("level", 5);
        // The place "level" yields one ad, and it differs from the ads for "home".
        assertEquals(1, other.size());
        assertEquals("Word Craft", other.get(0).getTitle());
    }

    @Test
    public void checkSwitchesFollowTheirOnlineConditions() throws Exception {
        startSelfAds();
        // The switch with no name is on from the start.
        assertTrue(SDKAgent.getCheckCtrl());
        assertFalse(SDKAgent.getCheckCtrl("check_shop"));
        // An unknown switch name yields false rather than an error.
        assertFalse(SDKAgent.getCheckCtrl("no_such_switch"));
        // Raising the game level to 5 meets check_shop's condition, so the same query now returns
        // true.
        Constant.gameLevel = 5;
        assertTrue(SDKAgent.getCheckCtrl("check_shop"));
        assertTrue(SDKAgent.getCheckResult());
    }
}
