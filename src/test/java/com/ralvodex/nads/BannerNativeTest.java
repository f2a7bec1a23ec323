/*
 * Shows banners and natives on config "8" through Nads8Support, whose events read
 * "stage:type:network" and are counted with count. After each show or hide call the main looper is
 * idled so the posted view changes take effect before the view tree is searched. The banner runs
 * check placement by gravity and offset, the swap on the refresh timer, and removal on hide. A
 * further run checks that an interstitial hides the banner unless close_mutex lifts that on its
 * page. The native run checks that the ad lands at the given size, place and colour, or inside the
 * game's own group.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvodex.ads.common.AdSize;
import com.ralvodex.nads.view.AdView;

import com.ralvodex.sdk.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerNativeTest extends Nads8Support {

    /**
     * Finds the SDK's banner AdView anywhere under the decor view, or returns null once it has
     * been removed.
     */
    private AdView banner() {
        return find(activity.getWindow().getDecorView(), AdView.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerShowsWhereAskedRefreshesOnItsTimerAndHides() throws Exception {
        startAds("8");
        await("loaded:banner:admob");
        assertTrue(SDKAgent.hasBanner("main"));
        assertTrue(SDKAgent.hasNative(2, "main"));
        assertEquals(50, SDKAgent.getAdmobBannerHeight());

        SDKAgent.showBanner(activity);
        idle();
        await("show:banner:admob");
        AdView banner = banner();
        // With no gravity given, the banner sits at the bottom.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        View first = banner.getChildAt(0);
        // The first child is the network's own AdMob view.
        assertTrue(first instanceof com.google.android.gms.ads.AdView);

        // the next banner is loaded meanwhile and takes the place on the refresh timer (30 s,
        // the app config's _zenratra_refresh_time)
        assertTrue(waitFor(() -> count("loaded:banner:admob") == 2));
        // Moves time 30 s ahead so the refresh timer fires and the second loaded banner replaces
        // the first child.
        tick(30);
        assertEquals(2, count("show:banner:admob"));
        assertNotSame(first, banner.getChildAt(0));

        SDKAgent.showBanner(activity, Gravity.TOP);
        idle();
        // Showing again with a new gravity moves the same AdView rather than building a new one.
        assertSame(banner, banner());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        SDKAgent.showBanner(activity, Gravity.TOP, 12f);
        idle();
        // The 12f offset is scaled by AdSize.density, so translationY equals 12 × density.
        assertEquals(12f * AdSize.density, banner.getTranslationY(), 0.01f);

        SDKAgent.hideBanner(activity);
        idle();
        // Hiding removes the AdView from the tree instead of only making it invisible.
        assertNull(banner());
    }

    @Test
    public void interstitialHidesTheBannerWhereTheConfigKeepsTheirMutex() throws Exception {
        startAds("8");
        await("loaded:interstitial:admob");
        SDKAgent.showBanner(activity);
        idle();
        await("show:banner:admob");
        AdView banner = banner();

        SDKAgent.showInterstitial("level");
        await("show:interstitial:admob");
        // While the interstitial shows, the banner is set INVISIBLE and stays in the tree.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        closeAd();
        await("closed:interstitial:admob");
        idle();
        // The idle after the close lets the posted restore make the banner visible again.
        assertEquals(View.VISIBLE, banner.getVisibility());

        // close_mutex lifts banner:interstitial on the page "pause"
        assertTrue(waitFor(() -> count("loaded:interstitial:admob") == 2));
        SDKAgent.showInterstitial("pause");
        // On the page "pause" the banner/interstitial mutex is lifted, so the banner stays visible
        // while this interstitial shows.
        assertTrue(waitFor(() -> count("show:interstitial:admob") == 2));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void nativeLandsAtTheCallersPlaceSizeAndColour() throws Exception {
        // The colour is set before the ads start, and it ends up as the background of the layout
        // around the native ad.
        SDKAgent.setNativeBackgroundColor(0xFF336699);
        startAds("8");
        await("loaded:native:admob");
        assertTrue(SDKAgent.hasNative("main"));
        assertTrue(SDKAgent.hasNative(1, "main"));
        // Kinds 1 and 2 are ready for "main", while kind 3 is not.
        assertFalse(SDKAgent.hasNative(3, "main"));

        // width, height, x, y: the order SDKAgent.showNative takes them in
        SDKAgent.showNative(activity, 300, 200, 10, 20, "main");
        idle();
        await("show:native:admob");
        View ad = find(activity.getWindow().getDecorView(), com.google.android.gms.ads.AdView.class);
        // The layout around the AdMob view carries the requested size, margins and background, not
        // the ad view itself.
        ViewGroup layout = (ViewGroup) ad.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(0xFF336699, ((ColorDrawable) layout.getBackground()).getColor());

        SDKAgent.hideNative(activity);
        idle();
        await("closed:native:admob");
        // Hiding detaches that layout from its parent.
        assertNull(layout.getParent());

        // into the game's own group
        assertTrue(waitFor(() -> count("loaded:native:admob") == 2));
        FrameLayout group = new FrameLayout(activity);
        activity.setContentView(group, new ViewGroup.LayoutParams(600, 500));
        SDKAgent.showNative(group, 1, "main");
        idle();
        assertTrue(waitFor(() -> count("show:native:admob") == 2));
        View second = find(group, com.google.android.gms.ads.AdView.class);
        assertNotSame(ad, second);
        // The second native ad is a new AdMob view placed in the same layout object as before, now
        // inside the given group.
        assertSame(layout, second.getParent());
    }
}
