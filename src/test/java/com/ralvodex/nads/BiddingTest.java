/*
 * Pits bid networks against the waterfall on configs "8bid", "8low" and "8close", and follows the
 * "stage:type:network" strings recorded in events. High bids must load and show in place of the
 * waterfall's AdMob ads, while a bid below the loaded waterfall must lose. A type named by
 * close_load must not be bid for, and the other types go on bidding and bid again after a close.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvodex.nads.view.AdView;

import com.ralvodex.sdk.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest extends Nads8Support {

    @Test
    public void bidsAboveTheWaterfallAreLoadedAndShownForInterstitialVideoAndBanner() throws Exception {
        // bids: HyBid interstitial 9.00, PubMatic video 9.00, Facebook banner 1.00; the
        // waterfall's admob ads score 5, 5 and 0.5
        meta().putString("hybid.sdk.apptoken", "hybid-app-token");
        SDKAgent.setPubMaticGamePlayStoreUrl("https://play.google.com/store/apps/details?id=org.robolectric.default");
        startAds("8bid");
        await("loaded:interstitial:hybid");
        await("loaded:video:pubmatic");
        await("loaded:banner:fbidding");

        SDKAgent.showInterstitial("level");
        await("show:interstitial:hybid");
        closeAd();
        await("closed:interstitial:hybid");

        SDKAgent.showVideo("level");
        await("show:video:pubmatic");
        closeAd();
        await("rewarded:video:pubmatic");

        SDKAgent.showBanner(activity);
        shadowOf(Looper.getMainLooper()).idle();
        await("show:banner:fbidding");
        AdView banner = find(activity.getWindow().getDecorView(), AdView.class);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // Neither an AdMob interstitial nor an AdMob video was shown while the bids won.
        assertFalse(events.contains("show:interstitial:admob") || events.contains("show:video:admob"));
    }

    @Test
    public void aBidBelowTheLoadedWaterfallLoses() throws Exception {
        // HyBid bids 1.50 against admob's 5; Facebook has no bid, so the comparison waits 3 s
        startAds("8low");
        await("loaded:interstitial:admob");
        long end = System.currentTimeMillis() + 4000;
        // The condition only turns true after 4 s, so this simply waits past the 3 s the
        // comparison holds for the missing Facebook bid.
        waitFor(() -> System.currentTimeMillis() > end);

        SDKAgent.showInterstitial("level");
        await("show:interstitial:admob");
        // HyBid's interstitial never began showing, since its lower bid lost.
        assertFalse(events.contains("start:interstitial:hybid"));
    }

    @Test
    public void closeLoadStopsTheBiddingOfTheTypeItNames() throws Exception {
        // close_load names fbidding for interstitial only; no waterfall ad fills
        startAds("8close");
        await("loaded:video:fbidding");
        assertFalse(SDKAgent.hasInterstitial("level"));
        // Lets pending work settle before the video is shown.
        settle();

        SDKAgent.showVideo("level");
        await("show:video:fbidding");
        closeAd();
        await("closed:video:fbidding");
        // a closed ad's type is bid for again
        assertTrue(waitFor(() -> count("loaded:video:fbidding") == 2));
        // The whole event list is the failure message, so a stray interstitial bid shows what led
        // to it.
        assertFalse(events.toString(), events.contains("start:interstitial:fbidding"));
    }
}
