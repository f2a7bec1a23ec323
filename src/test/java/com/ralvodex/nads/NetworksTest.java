/*
 * Loads the "networks" ad config and drives each configured ad's own adapter through load, show,
 * close and, for rewarded types, reward. Failures are collected, not asserted one by one, so a
 * single run lists every broken network and type pair. A second test checks the fyber path, where
 * an error on one interstitial spot is followed by a load, and also which show-time events each ad
 * type reports.
 */
package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ralvodex.nads.ad.AdAdapter;
import com.ralvodex.nads.ad.InterstitialAdAdapter;
import com.ralvodex.nads.ad.RewardedInterstitialAdapter;
import com.ralvodex.nads.ad.SplashAdAdpter;
import com.ralvodex.nads.ad.VideoAdAdapter;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.service.AdConfigService;
import com.ralvodex.sdk.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every (network, type) pair that AdAdapterFactory makes, loaded and shown through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest extends NadsTestSupport {

    @Test
    public void everyNetworkLoadsAndShowsThroughItsStandIn() throws Exception {
        // These meta-data entries are written before startAds so that they are present when the
        // networks start.
        meta().putString("applovin.sdk.key", "applovin-key");
        meta().putString("ChartboostAppId", "cb-app");
        meta().putString("ChartboostAppSignature", "cb-signature");
        meta().putString("com.smaato.sdk.android.PUBLISHER_ID", "1100");
        meta().putInt("mintegral.sdk.appid", 1234);
        meta().putString("mintegral.sdk.appkey", "mv-key");
        meta().putInt("bytedance_appid", 9000);
        meta().putString("hybid.sdk.apptoken", "hybid-token");
        meta().putString("tapjoy.sdk.key", "tapjoy-key");
        startAds("networks");
        // allAdDatas is keyed by the type string's hashCode, and the wait ends once all four types
        // are present.
        assertTrue(waitFor(() -> AdConfigService.getInstance().allAdDatas.size() == 4));
        List<AdsData> ads = new ArrayList<>();
        for (String type : new String[]{"interstitial", "video", "splash", "rewarded_interstitial"}) {
            ads.addAll(AdConfigService.getInstance().allAdDatas.get(type.hashCode()));
        }
        // The networks config has 32 entries across the four types; any other count means the
        // config or its parsing has changed.
        assertEquals(32, ads.size());
        List<String> failed = new ArrayList<>();
        for (AdsData ad : ads) {
            String pair = ad.name + " " + ad.type;
            // An ad that never becomes ready is recorded and skipped, because showing it would
            // only add a second failure.
            if (!waitFor(() -> ready(ad))) {
                failed.add("load " + pair);
                continue;
            }
            // The dialog seen before the show is kept so that the wait below needs a new dialog,
            // not one left over from the previous ad.
            Dialog before = ShadowDialog.getLatestDialog();
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(ad);
            switch (ad.type) {
                case "interstitial": ((InterstitialAdAdapter) adapter).show("level"); break;
                case "video": ((VideoAdAdapter) adapter).show("level"); break;
                case "splash": ((SplashAdAdpter) adapter).show("level"); break;
                // The default branch covers rewarded_interstitial, the only other type in the list
                // above.
                default: ((RewardedInterstitialAdapter) adapter).show("level");
            }
            if (!waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                    && heard("show " + pair))) {
                failed.add("show " + pair);
                continue;
            }
            closeAd();
            if (!waitFor(() -> heard("close " + pair))) {
                failed.add("close " + pair);
            }
            // Only video and rewarded_interstitial must reward; the check runs after the close
            // because the reward is heard by then.
            boolean rewarded = ad.type.equals("video") || ad.type.equals("rewarded_interstitial");
            if (rewarded && !heard("reward " + pair)) {
                failed.add("reward " + pair);
            }
        }
        // Comparing with an empty list makes a failure print every failing step.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void fyberSkipsANoFillSpotAndReportsItsShownAds() throws Exception {
        startAds("fyber");
        await("error fyber interstitial");
        await("loaded fyber interstitial");
        await("loaded fyber video");

        SDKAgent.showInterstitial("level");
        await("show fyber interstitial");
        // Right after the show, hasInterstitial is false because the ad has been used up.
        assertFalse(SDKAgent.hasInterstitial("level"));
        tapAd();
        closeAd();
        await("close fyber interstitial");
        SDKAgent.showVideo("level");
        await("show fyber video");
        tapAd();
        closeAd();
        await("close fyber video");
        List<String> shown = Arrays.asList("show", "click", "reward", "close");
        List<String> interstitial = heardOf("fyber interstitial");
        List<String> video = heardOf("fyber video");
        // retainAll keeps the heard order but drops init, load, loaded and view, leaving only the
        // events of the show; the interstitial is expected to have no reward.
        interstitial.retainAll(shown);
        video.retainAll(shown);
        assertEquals(Arrays.asList("show", "click", "close"), interstitial);
        assertEquals(shown, video);
    }

    /**
     * The adapter is null until the mediation creates it, so ready stays false until then.
     */
    private static boolean ready(AdsData ad) {
        AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(ad);
        return adapter != null && adapter.isReady(ad.adId);
    }
}
