/*
 * Drives GoogleBillingUtil and VerifyPurchaseUtil through connection, product queries, purchases,
 * consumption and server verification. One Events object serves as every listener and stores each
 * callback as a short string in arrival order. The tests compare that list directly or poll it
 * with waitFor, because the answers arrive later. Before each test, the three billing singletons
 * take the instance state of freshly built objects, the order database and local cache singletons
 * are dropped, and listeners are registered again. After each test, VerifyHelper's retry timer is
 * cancelled. Only connect() makes build succeed, by installing the Play Store package.
 */
package com.ralvodex.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ralvodex.sdk.purchase.data.LocalCache;
import com.ralvodex.sdk.purchase.data.OrderDatabase;
import com.zenratra.core.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/** Billing through the stand-in Play client, which answers unpaid, and the refusing verification server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends CoreTestSupport {

    /**
     * Both the listener for every callback and the record the assertions read.
     */
    private final Events ev = new Events();
    private GoogleBillingUtil gbu;
    private VerifyPurchaseUtil vpu;

    /** The verification retries run on a timer that would outlive the test. */
    @After
    public void stopRetries() throws Exception {
        // Read by reflection. It stays null when no retry was ever scheduled.
        Object timer = field(VerifyHelper.class, "timer").get(VerifyHelper.getInstance());
        if (timer != null) {
            ((Timer) timer).cancel();
        }
    }

    @Before
    public void resetPurchase() throws Exception {
        // Cancelled before the field copy below. That copy replaces the timer reference and would
        // leave the old timer running where nothing can reach it.
        stopRetries();
        for (Object single : new Object[]{GoogleBillingUtil.getInstance(), VerifyHelper.getInstance(), VerifyPurchaseUtil.getInstance()}) {
            // Each singleton keeps its identity, so getInstance still returns it. Every instance
            // field takes the value held by a new object built with the private no-arg
            // constructor. Static fields are not copied.
            Constructor<?> c = single.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            Object fresh = c.newInstance();
            for (Field f : single.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(single, f.get(fresh));
                }
            }
        }
        // Closed first, since clearing the reference alone would leave the open database behind.
        Object db = field(OrderDatabase.class, "instance").get(null);
        if (db != null) {
            ((OrderDatabase) db).close();
        }
        field(OrderDatabase.class, "instance").set(null, null);
        field(LocalCache.class, "instance").set(null, null);
        // Static settings are put back to off. Tests that need them turn them on through gbu.
        GIAPConfig.setAutoConsumeAsync(false);
        GIAPConfig.setDebugAble(false);
        startApp();
        // The in-app list coins_100, coins_500 gives positions 0 and 1, and the subs list gives
        // vip_month position 0. The lookup assertions rely on this order.
        gbu = GoogleBillingUtil.getInstance().setInAppSKUS(new String[]{"coins_100", "coins_500"})
                .setSubsSKUS(new String[]{"vip_month"}).setOnStartSetupFinishedListener(ev)
                .setOnQueryFinishedListener(ev).setOnPurchaseFinishedListener(ev).setOnConsumeFinishedListener(ev)
                .setOnQueryPurchasesAsyncListener(ev).setOnQueryHistoryQurchaseListener(ev)
                .setOnQueryUnConsumeOrderListener(ev);
        vpu = VerifyPurchaseUtil.getInstance().build(app).setOnVerifyPurchaseListener(ev)
                .setOnCancelListener(ev).setOnRefundListener(ev).setOnRevokeListener(ev);
    }

    @Test
    public void buildConnectsOnlyWithPlayStore() throws Exception {
        gbu.build(app);
        // With no Play Store package installed, build reports only setupError and leaves the util
        // not ready.
        assertEquals(Arrays.asList("setupError"), ev);
        assertFalse(gbu.isReady());

        connect();
        assertTrue(gbu.isReady());
    }

    @Test
    public void productQueriesFillTheDetailsAndLookups() throws Exception {
        connect();
        gbu.queryInventoryInApp();
        gbu.queryInventorySubs();
        // Setup success brings one automatic query per type, and the two explicit queries add two
        // more, making five.
        assertTrue(waitFor(() -> ev.size() == 5));
        assertEquals(Arrays.asList("setupSuccess", "query:inapp:[coins_100, coins_500]", "query:subs:[vip_month]",
                "query:inapp:[coins_100, coins_500]", "query:subs:[vip_month]"), ev);
        assertEquals("subs", gbu.getSkuDetail("vip_month").getType());
        // An unknown SKU gives null. Positions are looked up only within their own type's list, so
        // vip_month is -1 for in-app. Position 2 is past the two in-app SKUs, so it gives null.
        assertNull(gbu.getSkuDetail("coins_900"));
        assertEquals(1, gbu.getInAppPositionBySku("coins_500"));
        assertEquals(-1, gbu.getInAppPositionBySku("vip_month"));
        assertEquals("coins_100", gbu.getInAppSkuByPosition(0));
        assertNull(gbu.getInAppSkuByPosition(2));
        assertEquals(0, gbu.getSubsPositionBySku("vip_month"));
        assertEquals("vip_month", gbu.getSubsSkuByPosition(0));
    }

    @Test
    public void purchasesEndUnpaidAndAnAddedOneIsStoredConsumedAndRefused() throws Exception {
        // Auto-consume and auto-verify make an added purchase run through consumption and server
        // verification without further calls.
        gbu.setAutoConsumeAsync(true).setAutoVerifyPurchase(vpu);
        connectAndQuery();
        gbu.purchaseInApp(activity, "coins_100");
        gbu.purchaseSubs(activity, "vip_month");
        // lastIndexOf exceeds indexOf only once canceled has been recorded twice, one for each
        // purchase.
        assertTrue(waitFor(() -> ev.lastIndexOf("canceled") > ev.indexOf("canceled")));

        // Delivers a purchase to the connected client. It is completed with code 0 and consumed,
        // and its verification is refused.
        BillingClient.addPurchase("inapp", purchase("GPA.1", "tok-1", "coins_100"));
        assertTrue(waitFor(() -> ev.contains("verifyError:403:GPA.1:inapp")));
        assertTrue(ev.containsAll(Arrays.asList("completed:0:GPA.1", "consumed:tok-1")));
        BillingClient.addPurchase("subs", purchase("GPA.2", "tok-2", "vip_month"));
        assertTrue(waitFor(() -> ev.contains("verifyError:403:GPA.2:subs")));
        // Both orders are stored for verification, in the order they came, even though the server
        // refused them.
        assertEquals(Arrays.asList("GPA.1", "GPA.2"), vpu.selectAllVerifyOrderid());

        gbu.queryPurchasesInApp();
        gbu.queryPurchasesSubs();
        // The consumed in-app purchase is no longer owned, while the subscription stays and shows
        // as acknowledged.
        assertTrue(waitFor(() -> ev.containsAll(Arrays.asList("purchases:inapp:[]", "purchases:subs:[tok-2 acked]"))));
    }

    @Test
    public void queriesReachTheirListenersEmpty() throws Exception {
        connect();
        gbu.queryPurchasesInApp();
        gbu.queryPurchasesSubs();
        gbu.queryHistoryInApp();
        gbu.queryHistorySubs();
        gbu.queryUnConsumeOrders(activity);
        // Each query answers its own listener even with nothing owned. Only the unconsumed-order
        // lookup fails, with the server's 403.
        assertTrue(waitFor(() -> ev.containsAll(Arrays.asList("purchases:inapp:[]", "purchases:subs:[]",
                "history:inapp:0:[]", "history:subs:0:[]", "unConsumeFail:403"))));
    }

    @Test
    public void verificationSubscriptionAndDeliveryAreRefused() throws Exception {
        // Debug output is needed for the updateStatus log line checked below.
        gbu.setDebugAble(true);
        connectAndQuery();
        vpu.verifyPurchase(0, purchase("GPA.9", "tok-9", "coins_500"));
        gbu.isValidSubscription("vip_month", "tok-s", ev);
        gbu.updateStatus("GPA.9", 1);
        // The updateStatus result is only logged, so the log for tag SDK_Demo_Billing is read
        // through ShadowLog.
        assertTrue(waitFor(() -> ev.containsAll(Arrays.asList("verifyError:403:GPA.9:inapp", "subValidFail:vip_month:403"))
                && ShadowLog.getLogsForTag("SDK_Demo_Billing").stream().anyMatch(l -> l.msg.startsWith("[updateStatus] onResponse code==>403"))));
        // The refused order remains stored.
        assertEquals(Arrays.asList("GPA.9"), vpu.selectAllVerifyOrderid());
    }

    @Test
    public void verifyWaitsForDetailsThenRetries() throws Exception {
        // Does not wait for product details, so verification is asked for before they are known.
        connect();
        vpu.verifyPurchase(0, purchase("GPA.3", "tok-3", "vip_month"));
        assertTrue(waitFor(() -> ev.contains("query:subs:[vip_month]")));
        // The details have arrived, yet no verification answer has come, so verification is
        // waiting rather than answering at once.
        assertFalse(ev.contains("verifyError:403:GPA.3:subs"));
        // Advancing the main looper's clock by three seconds runs delayed work posted there. Only
        // then is the refusal reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(waitFor(() -> ev.contains("verifyError:403:GPA.3:subs")));
    }

    @Test
    public void storedUnverifiedOrderIsResentFromTheDatabase() throws Exception {
        connectAndQuery();
        vpu.verifyPurchase(0, purchase("GPA.5", "tok-5", "coins_500"));
        assertTrue(waitFor(() -> ev.contains("verifyError:403:GPA.5:inapp")));
        // Cleared so the next refusal can only come from resending the stored order.
        ev.clear();
        vpu.tryVerifyPurchase();
        assertTrue(waitFor(() -> ev.contains("verifyError:403:GPA.5:inapp")));
    }

    @Test
    public void consumedPurchaseStaysInHistoryAndConsumingAgainIsARepeat() throws Exception {
        gbu.setAutoConsumeAsync(true);
        connectAndQuery();
        BillingClient.addPurchase("inapp", purchase("GPA.7", "tok-7", "coins_100"));
        assertTrue(waitFor(() -> ev.contains("consumed:tok-7")));
        gbu.queryHistoryInApp();
        // Consumption leaves the token in purchase history, which still answers code 0 with tok-7.
        // By then a repeat consume of tok-7 is reported too.
        assertTrue(waitFor(() -> ev.containsAll(Arrays.asList("history:inapp:0:[tok-7]", "repeatConsume:tok-7"))));
    }

    @Test
    public void cancelRefundAndRevokeAreRefused() throws Exception {
        // Runs without connect, since these three calls need no billing connection. Each refusal
        // reaches its own error callback.
        vpu.subscriptionCancel("vip_month", "tok-c");
        vpu.subscriptionRefund("vip_month", "tok-c");
        vpu.subscriptionRevoke("vip_month", "tok-c");
        assertTrue(waitFor(() -> ev.containsAll(Arrays.asList("cancelError:403", "refundError:403", "revokeError:403"))));
    }

    private void connect() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing a package named com.android.vending makes the package manager report the Play
        // Store, which build requires.
        shadowOf(app.getPackageManager()).installPackage(store);
        gbu.build(app);
        assertTrue(waitFor(() -> ev.contains("setupSuccess")));
    }

    private void connectAndQuery() throws Exception {
        connect();
        // Waits for the subs answer, which came after the in-app one in the earlier check, so both
        // sets of details are loaded.
        assertTrue(waitFor(() -> ev.contains("query:subs:[vip_month]")));
    }

    private static Purchase purchase(String orderId, String token, String sku) throws Exception {
        // Builds the purchase JSON by hand with state 1 and the current time. For example,
        // purchase("GPA.1", "tok-1", "coins_100") gives orderId GPA.1, token tok-1 and skus
        // [coins_100].
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"purchaseToken\":\"" + token + "\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseState\":1,\"skus\":[\"" + sku + "\"]}", "sig");
    }

    private static String tokens(List<Purchase> purchases) {
        List<String> out = new ArrayList<>();
        for (Purchase p : purchases) {
            // Appends " acked" to the token when the purchase is acknowledged. One acknowledged
            // tok-2 prints as [tok-2 acked], and an empty list prints as [].
            out.add(p.getPurchaseToken() + (p.isAcknowledged() ? " acked" : ""));
        }
        return out.toString();
    }

    /** Every callback, in order, as a short string. */
    private static class Events extends ArrayList<String> implements GoogleBillingUtil.OnStartSetupFinishedListener,
            GoogleBillingUtil.OnQueryFinishedListener, GoogleBillingUtil.OnPurchaseFinishedListener,
            GoogleBillingUtil.OnConsumeFinishedListener, GoogleBillingUtil.OnQueryPurchasesAsyncListener,
            GoogleBillingUtil.OnQueryHistoryQurchaseListener, GoogleBillingUtil.OnQueryUnConsumeOrderListener,
            GoogleBillingUtil.OnQuerySubValidListener, VerifyPurchaseUtil.OnVerifyPurchaseListener,
            VerifyPurchaseUtil.OnCancelListener, VerifyPurchaseUtil.OnRefundListener, VerifyPurchaseUtil.OnRevokeListener {
        public void onSetupError() { add("setupError"); }
        public void onSetupFail(int code) { add("setupFail:" + code); }
        public void onSetupSuccess() { add("setupSuccess"); }
        public void onQueryError() { add("queryError"); }
        public void onQueryFail(int code, String type, List<SkuDetails> list) { add("queryFail:" + type); }
        /**
         * Records only the returned SKU names, for example query:subs:[vip_month].
         */
        public void onQuerySuccess(String type, List<SkuDetails> list) {
            List<String> skus = new ArrayList<>();
            for (SkuDetails d : list) {
                skus.add(d.getSku());
            }
            add("query:" + type + ":" + skus);
        }
        public void onPurchaseCanceled() { add("canceled"); }
        public void onPurchaseCompleted(int code, Purchase p) { add("completed:" + code + ":" + p.getOrderId()); }
        public void onPurchaseError(String msg) { add("purchaseError:" + msg); }
        public void onPurchaseFailed(int code) { add("purchaseFailed:" + code); }
        public void onPurchasePending(int code, Purchase p) { add("pending:" + p.getOrderId()); }
        public void onConsumeFail(int code, String token) { add("consumeFail:" + code + ":" + token); }
        public void onConsumeSuccess(String token) { add("consumed:" + token); }
        public void onRepeatConsume(String token) { add("repeatConsume:" + token); }
        public void onQueryPurchasesAsyncCallback(String type, List<Purchase> list) { add("purchases:" + type + ":" + tokens(list)); }
        public void onPurchaseHistoryResponse(String type, int code, List<Purchase> list) {
            add("history:" + type + ":" + code + ":" + tokens(list));
        }
        public void onQueryUnConsumeFail(int code, String msg) { add("unConsumeFail:" + code); }
        public void onQueryUnConsumeSuccess(int code, List<GooglePurchase> list) { add("unConsume:" + code); }
        public void onQuerySubValidFail(String sku, int code, String msg) { add("subValidFail:" + sku + ":" + code); }
        public void onQuerySubValidFinish(GooglePurchase p) { add("subValid:" + p.isValidSub()); }
        public void onVerifyFinish(GooglePurchase o) { add("verifyFinish:" + o.getOrderId()); }
        /**
         * The SKU type is included so tests can see whether an order was treated as in-app or
         * subs.
         */
        public void onVerifyError(int code, GooglePurchase o) { add("verifyError:" + code + ":" + o.getOrderId() + ":" + o.getSkuType()); }
        public void onCancelFinish(String id, String token) { add("cancelFinish"); }
        public void onCancelError(String id, String token, int code) { add("cancelError:" + code); }
        public void onRefundFinish(String id, String token) { add("refundFinish"); }
        public void onRefundError(String id, String token, int code) { add("refundError:" + code); }
        public void onRevokeFinish(String id, String token) { add("revokeFinish"); }
        public void onRevokeError(String id, String token, int code) { add("revokeError:" + code); }
    }
}
