package com.ralvodex.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodex.adboost.listener.AdListener;
import com.ralvodex.sdk.ExitListener;
import com.ralvodex.sdk.SDKAgent;
import com.zenratra.core.plugin.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The exit dialog, the icon ad and the self interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest extends AdboostTestSupport {

    @Test
    public void exitDialogShowsTheSelfAdAndItsButtonsReachTheListener() throws Exception {
        startSelfAds();
        assertTrue(waitFor(() -> cached("/res/img/spacerun_l.png") && cached("/res/img/spacerun_p.png")));
        List<String> heard = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            @Override
            public void onExit() {
                heard.add("exit");
            }

            @Override
            public void onNo() {
                heard.add("no");
            }
        };

        SDKAgent.showExit(activity, listener);
        ActivityController<AdActivity> exit = openAd();
        assertNotNull(exit.get().findViewById(R.id.ralvodex_adImageView));
        exit.get().findViewById(R.id.ralvodex_noBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.get().isFinishing());
        exit.destroy();

        // no network: the dialog comes without an ad
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SDKAgent.showExit(activity, listener);
        exit = openAd();
        assertNull(exit.get().findViewById(R.id.ralvodex_adImageView));
        exit.get().findViewById(R.id.ralvodex_yesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("no", "exit"), heard);
    }

    @Test
    public void iconShowsOpensTheAdOnATapAndHides() throws Exception {
        startSelfAds();
        assertTrue(SDKAgent.hasIcon());
        int[] clicks = {0};
        SDKAgent.showIcon(activity, 120, 120, 10, 10, () -> clicks[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        IconAdView icon = find(activity.getWindow().getDecorView(), IconAdView.class);
        assertEquals(120, icon.getLayoutParams().width);

        find(icon, ImageView.class).performClick();
        assertEquals(1, clicks[0]);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.wordcraft&referrer="));

        // with the store app installed, the store link names the ad's package
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(market);
        SDKAgent.iconClick();
        store = nextStarted();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.example.wordcraft", store.getDataString());

        // icon_template (level>=3) opens the ad in AdActivity instead of the store
        Constant.gameLevel = 3;
        SDKAgent.iconClick();
        ActivityController<AdActivity> page = openAd();
        assertEquals("Word Craft", ((TextView) page.get().findViewById(R.id.ralvodex_adTitleTextView)).getText().toString());

        SDKAgent.hideIcon(activity);
        assertNull(find(activity.getWindow().getDecorView(), IconAdView.class));
    }

    @Test
    public void interstitialListenerHearsLoadShowClickAndClose() throws Exception {
        startSelfAds();
        assertTrue(waitFor(() -> cached("/res/img/spacerun_p.png")));
        List<String> heard = new ArrayList<>();
        InterstitialAd ad = InterstitialAd.getInstance();
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onAdShow() {
                heard.add("show");
            }

            @Override
            public void onAdClicked() {
                heard.add("click");
            }

            @Override
            public void onAdClosed() {
                heard.add("close");
            }

            @Override
            public void onAdError(String msg) {
                heard.add("error " + msg);
            }
        });
        ad.loadAd();

        ad.show("level");
        ActivityController<AdActivity> page = openAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.get().findViewById(R.id.ralvodex_adImageViewP));
        page.get().findViewById(R.id.ralvodex_yesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextStarted().getDataString().contains("id=com.example.spacerun"));
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        page.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), heard);
    }
}
