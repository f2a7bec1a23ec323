package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing library's client (no Play Store here). It answers unpaid, on the
 * main looper: it connects, returns details for the products asked for, ends every purchase
 * flow with USER_CANCELED and owns nothing. Only a test's call to {@link #addPurchase} puts a
 * purchase into it, which then is delivered, owned, acknowledged, consumed and in the history.
 */
public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here, whereas Play Billing's build throws unless pending purchases
         * were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener, which Play Billing rejects. Each build also becomes the
         * client that addPurchase feeds.
         */
        public BillingClient build() {
            latest = new BillingClient(listener);
            return latest;
        }
    }

    private static BillingClient latest;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;
    /** By purchase token: the owned purchases, every purchase made, and their product type. */
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final Map<String, Purchase> history = new LinkedHashMap<>();
    private final Map<String, String> types = new LinkedHashMap<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored; the real client needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook, called only by tests: the last built client's user buys this purchase. */
    public static void addPurchase(final String skuType, final Purchase purchase) {
        final BillingClient client = latest;
        client.main.post(() -> {
            client.owned.put(purchase.getPurchaseToken(), purchase);
            client.history.put(purchase.getPurchaseToken(), purchase);
            client.types.put(purchase.getPurchaseToken(), skuType);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            client.listener.onPurchasesUpdated(result(BillingResponseCode.OK), list);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener l) {
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        main.post(() -> {
            Purchase p = owned.get(params.getPurchaseToken());
            if (p == null) {
                l.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED));
                return;
            }
            try {
                String json = new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString();
                owned.put(p.getPurchaseToken(), new Purchase(json, p.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        main.post(() -> {
            boolean had = owned.remove(params.getPurchaseToken()) != null;
            l.onConsumeResponse(result(had ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                    params.getPurchaseToken());
        });
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener l) {
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), ofType(owned, skuType)));
    }

    public void queryPurchaseHistoryAsync(final String skuType, final PurchaseHistoryResponseListener l) {
        main.post(() -> {
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            for (Purchase p : ofType(history, skuType)) {
                records.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
            }
            l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
        });
    }

    /**
     * Details are made for any id asked for, while Play returns only products that exist.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener l) {
        main.post(() -> {
            List<SkuDetails> list = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                list.add(new SkuDetails(sku, params.getSkuType()));
            }
            l.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
        });
    }

    private List<Purchase> ofType(Map<String, Purchase> purchases, String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            if (skuType.equals(types.get(p.getPurchaseToken()))) {
                list.add(p);
            }
        }
        return list;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response " + code);
    }
}
