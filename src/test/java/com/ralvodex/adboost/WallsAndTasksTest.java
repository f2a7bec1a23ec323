package com.ralvodex.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralvodex.sdk.SDKAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The offer wall, the more-games page and the tasks with their rewards. */
@RunWith(RobolectricTestRunner.class)
public class WallsAndTasksTest extends AdboostTestSupport {

    @Test
    public void offerWallShowsTheOffersOfTheTaskTypeInTheCoinsSet() throws Exception {
        startSelfAds();
        assertTrue(SDKAgent.hasOffer(1));
        // Set before the wall opens; the wall data then carries them as offerCoins "gems" and as
        // each offer's exchange of 1.5.
        SDKAgent.setCoinCurrency(1.5f);
        SDKAgent.setCoinUnit("gems");
        assertEquals(1.5f, SDKAgent.getCoinCurrency(), 0f);

        SDKAgent.showOffer(1);
        ActivityController<AdActivity> wall = openAd();
        assertTrue(page(wall.get()).getUrl().endsWith("/offerwall.htm"));
        // The bridge answers with a JSON string. For task type 1 it lists one install offer worth
        // 20 coins.
        JSONObject data = new JSONObject(js(wall.get(), "OfferBridge://getOfferDatas"));
        assertEquals("gems", data.getString("offerCoins"));
        JSONArray list = data.getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("install", list.getJSONObject(0).getString("tasktype"));
        assertEquals(20, list.getJSONObject(0).getInt("coins"));
        assertEquals(1.5, list.getJSONObject(0).getDouble("exchange"), 0);

        // The page data is read again on the open wall, so the setting applies when the data is
        // asked for. Coins then become the text "Start", and a tip title appears.
        SDKAgent.setOfferNotShowCoins();
        data = new JSONObject(js(wall.get(), "OfferBridge://getOfferDatas"));
        assertEquals("Free Apps", data.getString("offerTipTitle"));
        assertEquals("Start", data.getJSONArray("list").getJSONObject(0).getString("coins"));
    }

    @Test
    public void backFromAnOffersDetailPageReturnsToTheWall() throws Exception {
        startSelfAds();
        SDKAgent.showOffer(0);
        ActivityController<AdActivity> wall = openAd();
        js(wall.get(), "OfferBridge://getOfferDatas");
        // The argument [0] indexes the offer list that getOfferDatas returned, which is why that
        // call comes first.
        js(wall.get(), "OfferBridge://gotoTaskDetial?[0]");
        assertTrue(page(wall.get()).getUrl().endsWith("/taskdetail.htm"));
        JSONObject task = new JSONObject(js(wall.get(), "OfferBridge://getTaskDetailData"));
        assertEquals("Install Farm Day", task.getString("title"));
        assertEquals("Earn 20", task.getString("offerTipEarn"));

        // The first back press only takes the page from the detail page back to the wall in the
        // same activity. The second one finishes the activity.
        wall.get().onBackPressed();
        assertFalse(wall.get().isFinishing());
        assertTrue(page(wall.get()).getUrl().endsWith("/offerwall.htm"));
        wall.get().onBackPressed();
        assertTrue(wall.get().isFinishing());
    }

    @Test
    public void moreGamesPageListsTheAppsAndOpensTheirStorePage() throws Exception {
        startSelfAds();
        assertTrue(SDKAgent.hasMore());
        SDKAgent.showMore();
        ActivityController<AdActivity> more = openAd();
        assertTrue(page(more.get()).getUrl().endsWith("/morewall.htm"));
        JSONObject data = new JSONObject(js(more.get(), "MoreBridge://getMoreDatas"));
        assertEquals("More games from us", data.getString("moreTitle"));
        JSONArray list = data.getJSONArray("list");
        assertEquals(3, list.length());

        // Index 2 picks the third app in the list. The started store intent must carry that app's
        // pkgname.
        js(more.get(), "MoreBridge://gotoMarketByMore?[2]");
        assertTrue(nextStarted().getDataString().contains("id=" + list.getJSONObject(2).getString("pkgname")));
    }

    @Test
    public void tasksPayTheirCoinsOnceFollowedOrInstalled() throws Exception {
        startSelfAds();
        int[] coins = {0};
        // Every reward paid is added to coins, so the asserts below can see both whether a reward
        // was paid and how much.
        SDKAgent.setTaskActivedListener((context, reward) -> coins[0] += reward);
        assertTrue(SDKAgent.hasFollowTask());
        assertTrue(SDKAgent.hasTask("facebook"));
        assertFalse(SDKAgent.hasTask("twitter"));

        // clickTask only opens the follow URL. The 15 coins are paid later, by
        // exeActiveTaskReward.
        SDKAgent.clickTask("facebook", 15);
        assertEquals("https://www.facebook.com/ralvodexgames", nextStarted().getDataString());
        SDKAgent.exeActiveTaskReward();
        assertEquals(15, coins[0]);
        // Once paid, the facebook task no longer counts as a follow task.
        assertFalse(SDKAgent.hasFollowTask());

        // an install offer taken on the wall pays once its app is installed
        SDKAgent.showOffer(1);
        ActivityController<AdActivity> wall = openAd();
        js(wall.get(), "OfferBridge://getOfferDatas");
        js(wall.get(), "OfferBridge://gotoMarketByOffer?[0]");
        assertTrue(nextStarted().getDataString().contains("id=com.example.farmday"));
        // A resume before the app is installed pays nothing, so coins stays at 15.
        SelfAgent.onResume(activity);
        assertEquals(15, coins[0]);
        // The package-added broadcast for com.example.farmday marks the offer's app as installed.
        // The next resume then pays the offer's 20 coins: 15 + 20 = 35.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.farmday")));
        shadowOf(Looper.getMainLooper()).idle();
        SelfAgent.onResume(activity);
        assertEquals(35, coins[0]);
        // The paid install offer is gone from task type 1.
        assertFalse(SDKAgent.hasOffer(1));
    }
}
