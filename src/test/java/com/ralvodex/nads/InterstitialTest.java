package com.ralvodex.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ralvodex.ads.common.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** hasInterstitial, showInterstitial and hideInterstitial. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends NadsTestSupport {

    @Test
    public void theBestReadyAdShowsAfterANoFillFellThrough() throws Exception {
        startAds(null);
        await("error facebook interstitial");
        await("loaded admob interstitial");
        // two ads may be loaded: facebook's no fill lets the next network load
        await("loaded applovin interstitial");
        // the app config's control condition
        assertFalse(NGAdsAgent.hasInterstitial("switchin"));
        assertTrue(NGAdsAgent.hasInterstitial("level"));

        NGAdsAgent.showInterstitial("level");
        await("show admob interstitial");
        assertFalse(heard("show applovin interstitial"));
        NGAdsAgent.hideInterstitial();
        assertTrue(AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) < 0);
        closeAd();
        await("close admob interstitial");
    }

    @Test
    public void theFrequencyRuleLetsEverySecondShowThroughWithinTheGap() throws Exception {
        startAds("frequency");
        await("loaded admob interstitial");
        NGAdsAgent.showInterstitial("level");
        settle();
        assertFalse(heard("show admob interstitial"));

        NGAdsAgent.showInterstitial("level");
        await("show admob interstitial");
        heard.clear();
        closeAd();
        await("loaded admob interstitial");
        NGAdsAgent.showInterstitial("level");
        settle();
        assertFalse(heard("show admob interstitial"));
    }

    @Test
    public void aWeightThatClosesTheNetworksShowsTheSelfAd() throws Exception {
        startAds("self");
        await("loaded admob interstitial");
        await("loaded fineadboost interstitial");
        assertTrue(NGAdsAgent.hasInterstitial("level"));

        NGAdsAgent.showInterstitial("level");
        shadowOf(Looper.getMainLooper()).idle();
        openAd();
        shadowOf(Looper.getMainLooper()).idle();
        await("show fineadboost interstitial");
        assertFalse(heard("show admob interstitial"));
        // hiding forgets the showing ad, the self ad as well
        NGAdsAgent.hideInterstitial();
        assertEquals(-1, AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH));
    }
}
