/*
 * Wraps the Google Play Billing client in one shared instance. It connects to Play, loads product
 * details for configured in-app and subscription SKUs, launches purchases, and acknowledges and
 * optionally consumes what is bought. Callers set SKU lists and listeners through chained setters
 * and then call build, which creates the client and connects. A successful setup fills
 * skuDetailsMap, which purchaseInApp and purchaseSubs need before a purchase can start. Play's
 * purchase results go through MyPurchasesUpdatedListener into OrderDatabase and handlePurchase.
 * Subscription validity, pending server orders and delivery status go to a backend as encrypted
 * JSON, with subscription answers cached per SKU for the current day.
 */
package com.ralvodex.sdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ralvodex.sdk.purchase.crypto.CryptoUtil;
import com.ralvodex.sdk.purchase.data.AppInfo;
import com.ralvodex.sdk.purchase.data.LocalCache;
import com.ralvodex.sdk.purchase.data.OrderDatabase;
import com.ralvodex.sdk.purchase.net.HttpCall;
import com.ralvodex.sdk.purchase.net.HttpCallback;
import com.ralvodex.sdk.purchase.net.HttpClient2;
import com.ralvodex.sdk.purchase.net.HttpResponse;
import com.ralvodex.sdk.purchase.util.DebugLog;
import com.ralvodex.sdk.purchase.util.TaskScheduler;
import com.ralvodex.sdk.purchase.utils.AdIdReader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in the one static instance. Each listener is a single slot, so setting one
 * replaces the previous listener for every caller.
 */
public class GoogleBillingUtil {
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance and every
     * chained setter return this same object.
     */
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    /**
     * Application context taken in build. The subscription cache lookups skip the cache while it
     * is still null.
     */
    private Context appContext;
    /**
     * Null until build finds Google Play available. Every path checks it, directly or via isReady,
     * before calling into the billing library.
     */
    private BillingClient billingClient;
    private BillingClient.Builder billingBuilder;
    /**
     * queryInventory reads this at the moment it starts and hands it to that query's response
     * listener, so replacing it later does not redirect a query already in flight.
     */
    private OnQueryFinishedListener queryListener;
    private OnStartSetupFinishedListener setupListener;

    private OnQueryHistoryQurchaseListener historyListener;
    private OnQueryPurchasesAsyncListener purchasesAsyncListener;
    private OnQueryUnConsumeOrderListener unConsumeListener;

    /**
     * Both lists start empty and are replaced whole by setInAppSKUS and setSubsSKUS. They drive
     * the product-detail queries, getSkuType, the position lookups and the auto-consume decision.
     */
    private List<String> inAppSkus = new ArrayList<>();
    private List<String> subsSkus = new ArrayList<>();
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;
    /**
     * Assigned in build along with the billing client. The callbacks write acknowledge, consume,
     * delivery and request-token state here, keyed by order id or purchase token.
     */
    private OrderDatabase purchaseStore;
    /**
     * Optional. When set, every purchase that Play reports as PURCHASED is also passed to its
     * verifyPurchase.
     */
    private VerifyPurchaseUtil autoVerifier;
    /**
     * Maps SKU id to the details returned by Play. Only MySkuDetailsResponseListener fills it, and
     * the purchase entry points refuse to start while it is empty.
     */
    HashMap<String, SkuDetails> skuDetailsMap;

    int retryCount = 0;
    /**
     * Produces the day string that stamps and checks cached subscription answers. It uses the
     * device's default time zone, so a cache entry is honoured only on the local calendar day it
     * was written.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private GoogleBillingUtil() {
        skuDetailsMap = new HashMap<>();
    }

    /**
     * Searches the list for the given type linearly and returns the zero-based position or -1.
     * Example: with inAppSkus [a, b, c], sku c under INAPP returns 2 and sku d returns -1. Any
     * type other than INAPP or SUBS returns -1 without searching.
     */
    private int indexOfSku(String sku, String skuType) {
        int index = 0;
        if (skuType.equals(BillingClient.SkuType.INAPP)) {
            for (String skuid : inAppSkus) {
                if (skuid.equals(sku)) {
                    return index;
                }
                index++;
            }

        } else {
            if (skuType.equals(BillingClient.SkuType.SUBS)) {
                for (String skuid : subsSkus) {
                    if (skuid.equals(sku)) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return -1;
    }

    /**
     * Opens the Play purchase screen for details that were fetched earlier. If the client is not
     * ready it does not wait: it starts a reconnect and reports onPurchaseError at once, so the
     * caller must start the purchase again after setup succeeds.
     */
    private void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, String obfuscatedAccountId, String obfuscatedProfileId) {
        if (isReady()) {
            logInfo("start [purchase] type: " + skuDetails.getType() + "  sku: " + skuDetails.getSku());
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
            logInfo("start [purchase] obfuscatedAccountid: " + obfuscatedAccountId);
            if (!TextUtils.isEmpty(obfuscatedAccountId) && obfuscatedAccountId.length() <= 64) {
                builder.setObfuscatedAccountId(obfuscatedAccountId);
            }

            logInfo("start [purchase] obfuscatedProfileId: " + obfuscatedProfileId);
            if (!TextUtils.isEmpty(obfuscatedProfileId) && obfuscatedProfileId.length() <= 64) {
                builder.setObfuscatedProfileId(obfuscatedProfileId);
            }

            BillingFlowParams sub = builder.build();
            // The outcome arrives later through MyPurchasesUpdatedListener, not as a result of
            // this call.
            billingClient.launchBillingFlow(activity, sub);
        } else {
            logError("[purchase] error: BillingClient is null or is not ready, try connect again!");
            connectBillingClient();
            if (purchaseListener != null) {
                purchaseListener.onPurchaseError("SDK unavailable, BillingClient is null or disconnected google play services!");
            }
        }
    }

    /**
     * handle purchase
     *
     * @param purchase
     */
    private void handlePurchase(final Purchase purchase) {
        // Shared follow-up for live purchases, purchase queries and history records. It
        // acknowledges the purchase if Play has not recorded that yet, then consumes it when any
        // of its SKUs is a configured in-app product and auto-consume is on. Both requests are
        // asynchronous and are issued back to back without waiting for each other.
        if (purchase == null) {
            logInfo("purchase is null");
            return;
        }
        logInfo(purchase.toString());

        // A purchase that is already acknowledged skips straight to the consume check, so
        // replaying purchases from a query does not send a second acknowledge.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    logInfo(purchase.getSkus().toString() + "_[acknowledgePurchase]: " + billingResult.getResponseCode());
                    int responseCode = billingResult.getResponseCode();
                    // Only an OK acknowledge marks the order acknowledged (state 1) in the local
                    // store by order id. Other codes are only logged, and store exceptions are
                    // swallowed so they cannot break the billing callback.
                    if (responseCode == BillingResponseCode.OK) {
                        try {
                            if (purchaseStore.updateAcknowledgeState(purchase.getOrderId(), 1)) {
                                logInfo("onAcknowledgePurchaseResponse 更新订单交易确认状态成功");
                            } else {
                                logInfo("onAcknowledgePurchaseResponse 更新订单交易确认状态失败");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        } else {
            logInfo("purchase is Acknowledged ");
        }

        // SKU types come from the configured lists, so an unconfigured SKU yields null and is
        // never consumed here. The break makes sure one purchase token is consumed once even if it
        // covers several in-app SKUs.
        for (String skuId : purchase.getSkus()) {
            String skuType = getSkuType(skuId);
            if (BillingClient.SkuType.INAPP.equals(skuType) && GIAPConfig.canAutoConsume()) {
                consumeAsync(purchase.getPurchaseToken());
                break;
            }
        }
    }


    /**
     * 3秒后重试消费
     *
     * @param purchaseToken unique identifier for a purchase
     */
    private void scheduleConsumeRetry(final String purchaseToken) {
        // Posts one more attempt after 3000 ms with canRetry false, so that attempt reports
        // failure instead of scheduling another. A consume therefore runs at most twice.
        logInfo("[consumeRetry] 3 seconds later try consume purchase again!");
        TaskScheduler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                consumeToken(purchaseToken, false);
            }
        }, 3000);
    }

    /**
     * 使用sku and purchaseToken 查询订阅有效性。
     *
     * @param subSKU                  sku
     * @param purchaseToken           token
     * @param onQuerySubValidListener callback listener
     * @param canRetry                can retry
     */
    private void querySubValidity(final String subSKU, String purchaseToken, final OnQuerySubValidListener onQuerySubValidListener, final boolean canRetry) {
        // Asks the backend whether a subscription is valid and tries today's cached answer first.
        // Failures use local codes: 304 missing SKU or token, 205 request could not be built, 204
        // network failure, 203 unreadable response. Other failures pass on the server's code and
        // msg. Code 100 hands off to querySubValidityResult.
        if (!TextUtils.isEmpty(subSKU)
                && !TextUtils.isEmpty(purchaseToken)) {

            try {
                // The cache key depends only on the SKU. A cached answer for a SKU is returned
                // that day for whatever purchaseToken comes with it.
                final String keyStr = "isValidSubscription_" + subSKU;
                final String today = dateFormat.format(new Date());

                boolean needRequest = true;
                // Debug mode skips the cache on both read and write, so every check in debug goes
                // to the network.
                if (!DebugLog.isDebugAble()) {
                    if (appContext != null) {
                        try {
                            String operateCache = LocalCache.getInstance(appContext).get(keyStr);
                            if (!TextUtils.isEmpty(operateCache)) {
                                // A cache value is the day string, the fixed separator, then the
                                // raw decrypted response. It is used only when the split gives
                                // exactly two parts, the first equals today, and the stored code
                                // is 200. Any parse failure is swallowed and falls through to a
                                // network request.
                                String[] split = operateCache.split("00_oo");
                                if (split != null && split.length == 2) {
                                    if (today.equals(split[0])) {
                                        logInfo("[isValidSubscription] use today local cache --------------");
                                        String responseJson = split[1];
                                        logInfo("[isValidSubscription] local cache responseJson==>" + responseJson);
                                        JSONObject respJSON = new JSONObject(responseJson);

                                        int code = respJSON.optInt("code");

                                        if (code == 200) {
                                            // The cached path builds the same GooglePurchase as
                                            // the network path. Product id and token come from the
                                            // arguments, not from the cache. Missing data fields
                                            // keep the opt defaults: empty order id, zero times
                                            // and states, and autoRenewing false.
                                            GooglePurchase purchase = new GooglePurchase();
                                            purchase.skuType = BillingClient.SkuType.SUBS;
                                            purchase.productId = subSKU;
                                            purchase.purchaseToken = purchaseToken;

                                            JSONObject data = respJSON.optJSONObject("data");

                                            if (data != null) {
                                                purchase.orderId = data.optString("orderId");
                                                purchase.startTimeMillis = data.optLong("startTimeMillis");
                                                purchase.expiryTimeMillis = data.optLong("expiryTimeMillis");
                                                purchase.serverTimeMillis = data.optLong("serverTimeMillis");
                                                purchase.subPaymentState = data.optInt("paymentState");
                                                purchase.purchaseState = data.optInt("purchaseState", 0);
                                                purchase.autoRenewing = data.optBoolean("autoRenewing");
                                            }
                                            if (onQuerySubValidListener != null) {
                                                onQuerySubValidListener.onQuerySubValidFinish(purchase);
                                            }
                                            needRequest = false;
                                        }
                                    }

                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // needRequest is false only when a cached answer was delivered; every other case
                // falls through to a live request.
                if (!needRequest) {
                    return;
                }

                // The plain JSON names the subscription, app and SDK. It is encrypted with
                // CryptoUtil and sent as the only field, sign, of an outer object.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("subscriptionId", subSKU);
                jsonObject.put("purchaseToken", purchaseToken);
                jsonObject.put("packageName", AppInfo.packageName);
                jsonObject.put("appVersion", AppInfo.appVersion);
                jsonObject.put("sdkVersion", GIAPConfig.getVersion());

                String paramsContent = jsonObject.toString();
                logInfo("[isValidSubscription] request: " + paramsContent);
                String encryptMsg = CryptoUtil.encrypt(paramsContent);
                JSONObject rootJSON = new JSONObject();
                rootJSON.put("sign", encryptMsg);

                final String URL_SUB_VALIDITY_SUBMIT = "https://api.billing-sdk.example/iap/subscribe/google/validity/submit";
                logInfo("[isValidSubscription] url==>" + URL_SUB_VALIDITY_SUBMIT);
                // The POST is asynchronous. Every listener call below comes from HttpClient2's
                // callback after this method has returned.
                HttpClient2.post(URL_SUB_VALIDITY_SUBMIT, rootJSON.toString(), new HttpCallback() {

                    @Override
                    public void onFailure(HttpCall call, final IOException e) {
                        logInfo("[onFailure]: " + e.getMessage());
                        if (onQuerySubValidListener != null) {
                            onQuerySubValidListener.onQuerySubValidFail(subSKU, 204, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(HttpResponse response) {
                        try {
                            // The body is read as UTF-8 and decrypted before parsing. A decrypt or
                            // JSON failure lands in the catch below and is reported as 203.
                            String respContent = CryptoUtil.decrypt(new String(response.body, "utf-8"));
                            logInfo("[isValidSubscription] respContent aesDecrypt==>" + respContent);
                            JSONObject respJSON = new JSONObject(respContent);

                            int code = respJSON.optInt("code");
                            if (code == 200) {
                                GooglePurchase purchase = new GooglePurchase();
                                purchase.skuType = BillingClient.SkuType.SUBS;
                                purchase.productId = subSKU;
                                purchase.purchaseToken = purchaseToken;

                                JSONObject data = respJSON.optJSONObject("data");
                                if (data != null) {
                                    purchase.orderId = data.optString("orderId");
                                    purchase.startTimeMillis = data.optLong("startTimeMillis");
                                    purchase.expiryTimeMillis = data.optLong("expiryTimeMillis");
                                    purchase.serverTimeMillis = data.optLong("serverTimeMillis");
                                    purchase.subPaymentState = data.optInt("paymentState");
                                    purchase.purchaseState = data.optInt("purchaseState", 0);
                                    purchase.autoRenewing = data.optBoolean("autoRenewing");
                                }
                                if (onQuerySubValidListener != null) {
                                    logInfo("[isValidSubscription] 订阅查询 Finish");
                                    onQuerySubValidListener.onQuerySubValidFinish(purchase);
                                }


                                // The answer is cached only if GooglePurchase.isValidSub accepts
                                // it and the order id is non-empty. A failed or expired result is
                                // therefore asked again on the next call.
                                if (!DebugLog.isDebugAble()) {
                                    if (purchase.isValidSub() && !TextUtils.isEmpty(purchase.orderId)) {
                                        LocalCache.getInstance(appContext).put(keyStr, today + "00_oo" + respContent);
                                    }
                                }
                            } else {
                                // Code 100 with canRetry means data holds a request token. The
                                // token is saved against the purchase token, and after 4000 ms
                                // querySubValidityResult polls with canRetry false. If the token
                                // is empty, or canRetry is false, the listener gets
                                // onQuerySubValidFail with the server's code and msg.
                                if (code == 100 && canRetry) {
                                    String reqToken = respJSON.optString("data");
                                    if (reqToken != null && !TextUtils.isEmpty(reqToken)) {
                                        if (purchaseStore.updateRequestToken(purchaseToken, reqToken)) {
                                            logInfo("[isValidSubscription] code == 100 更新requestToken成功");
                                        } else {
                                            logInfo("[isValidSubscription] code == 100 更新requestToken失败");
                                        }
                                        TaskScheduler.getInstance().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                querySubValidityResult(subSKU, purchaseToken, onQuerySubValidListener, false);
                                                logInfo("[isValidSubscription] 重试订阅查询请求");
                                            }
                                        }, 4000);

                                        // Returns without notifying the listener; the delayed
                                        // result query reports to it instead.
                                        return;
                                    } else {
                                        if (onQuerySubValidListener != null) {
                                            logInfo("[isValidSubscription] requestToken is null 订阅查询失败");
                                            onQuerySubValidListener.onQuerySubValidFail(subSKU, code, respJSON.optString("msg"));
                                        }
                                    }
                                } else {
                                    if (onQuerySubValidListener != null) {
                                        logInfo("[isValidSubscription] 订阅查询失败");
                                        onQuerySubValidListener.onQuerySubValidFail(subSKU, code, respJSON.optString("msg"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (onQuerySubValidListener != null) {
                                logInfo("[isValidSubscription] 订阅查询异常");
                                onQuerySubValidListener.onQuerySubValidFail(subSKU, 203, "response data error");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while building or encrypting the request is reported as 205, and
                // no request is sent.
                e.printStackTrace();
                if (onQuerySubValidListener != null) {
                    onQuerySubValidListener.onQuerySubValidFail(subSKU, 205, "request failed");
                }
            }

        } else {
            // An empty SKU or token never reaches the cache or the network.
            if (onQuerySubValidListener != null) {
                onQuerySubValidListener.onQuerySubValidFail(subSKU, 304, "subSKU or purchaseToken is null");
            }
        }
    }

    /***
     * 使用purchaseToken consume商品.
     *
     * @param purchaseToken unique identifier for a purchase
     * @param canRetry      3秒后重试
     */
    private void consumeToken(String purchaseToken, boolean canRetry) {
        // Consumes a purchase token through Play, and MyConsumeResponseListener reports to
        // consumeListener. If the client is not ready it starts a reconnect. With canRetry it
        // tries once more after 3 s; without it, it reports onConsumeFail(204) and does not
        // contact Play.
        if (isReady()) {
            logInfo("[consumeAsync] purchaseToken: " + purchaseToken);
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            ConsumeResponseListener listener = new MyConsumeResponseListener(canRetry);
            billingClient.consumeAsync(params, listener);
        } else {
            logError("[consumeAsync] error: BillingClient is null or is not ready, try connect again!");
            connectBillingClient();
            // Example: consumeAsync(t) while disconnected calls consumeToken(t, true), which
            // reconnects and schedules consumeToken(t, false). If Play is still not ready then,
            // the listener receives onConsumeFail(204, t).
            if (canRetry) {
                logError("[consumeAsync] error: BillingClient is null or is not ready, 3 seconds later will consume again!");
                scheduleConsumeRetry(purchaseToken);
            } else {
                if (consumeListener != null) {
                    consumeListener.onConsumeFail(204, purchaseToken);
                }
            }
        }
    }

    /**
     * All logging goes through DebugLog under one tag; DebugLog decides whether anything is
     * printed.
     */
    private void logInfo(String info) {
        DebugLog.info("SDK_Demo_Billing", info);
    }

    /**
     * Second stage of a subscription check. It polls the result endpoint with the request token
     * that querySubValidity stored for this purchase token. It shares the daily cache, the
     * response parsing and the error codes with querySubValidity, and adds 305 when no request
     * token is stored.
     */
    private void querySubValidityResult(final String subSKU, String purchaseToken, final OnQuerySubValidListener onQuerySubValidListener, final boolean canRetry) {
        if (!TextUtils.isEmpty(subSKU)
                && !TextUtils.isEmpty(purchaseToken)) {
            try {
                final String keyStr = "isValidSubscription_" + subSKU;
                final String today = dateFormat.format(new Date());

                boolean needRequest = true;
                // Same daily cache rules as querySubValidity: skipped in debug mode or without a
                // context, and honoured only for a same-day entry with code 200.
                if (!DebugLog.isDebugAble()) {
                    if (appContext != null) {
                        try {
                            String operateCache = LocalCache.getInstance(appContext).get(keyStr);
                            if (!TextUtils.isEmpty(operateCache)) {
                                String[] split = operateCache.split("00_oo");
                                if (split != null && split.length == 2) {
                                    if (today.equals(split[0])) {
                                        logInfo("[isValidSubscriptionResult] use today local cache --------------");
                                        String responseJson = split[1];
                                        logInfo("[isValidSubscriptionResult] local cache responseJson==>" + responseJson);
                                        JSONObject respJSON = new JSONObject(responseJson);

                                        int code = respJSON.optInt("code");

                                        if (code == 200) {
                                            GooglePurchase purchase = new GooglePurchase();
                                            purchase.skuType = BillingClient.SkuType.SUBS;
                                            purchase.productId = subSKU;
                                            purchase.purchaseToken = purchaseToken;

                                            JSONObject data = respJSON.optJSONObject("data");

                                            if (data != null) {
                                                purchase.orderId = data.optString("orderId");
                                                purchase.startTimeMillis = data.optLong("startTimeMillis");
                                                purchase.expiryTimeMillis = data.optLong("expiryTimeMillis");
                                                purchase.serverTimeMillis = data.optLong("serverTimeMillis");
                                                purchase.subPaymentState = data.optInt("paymentState");
                                                purchase.purchaseState = data.optInt("purchaseState", 0);
                                                purchase.autoRenewing = data.optBoolean("autoRenewing");
                                            }
                                            if (onQuerySubValidListener != null) {
                                                onQuerySubValidListener.onQuerySubValidFinish(purchase);
                                            }
                                            needRequest = false;
                                        }
                                    }

                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (!needRequest) {
                    return;
                }
                // The request token is looked up in purchaseStore by purchase token. It exists
                // only if an earlier code-100 reply was saved.
                String requestToken = purchaseStore.getRequestToken(purchaseToken);

                if (requestToken == null) {
                    logInfo("[isValidSubscriptionResult] - requestToken is null");
                    if (onQuerySubValidListener != null) {
                        onQuerySubValidListener.onQuerySubValidFail(subSKU, 305, "requestToken is null");
                    }
                    return;
                }
                final String reqToken = requestToken;
                // The body is the querySubValidity body plus requestToken, wrapped and encrypted
                // the same way.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("requestToken", reqToken);
                jsonObject.put("subscriptionId", subSKU);
                jsonObject.put("purchaseToken", purchaseToken);
                jsonObject.put("packageName", AppInfo.packageName);
                jsonObject.put("appVersion", AppInfo.appVersion);
                jsonObject.put("sdkVersion", GIAPConfig.getVersion());

                String paramsContent = jsonObject.toString();
                logInfo("[isValidSubscriptionResult] request: " + paramsContent);
                String encryptMsg = CryptoUtil.encrypt(paramsContent);
                JSONObject rootJSON = new JSONObject();
                rootJSON.put("sign", encryptMsg);

                final String URL_SUB_VALIDITY_SUBMIT_RESULT = "https://api.billing-sdk.example/iap/subscribe/google/validity/result";
                logInfo("[isValidSubscription] url==>" + URL_SUB_VALIDITY_SUBMIT_RESULT);
                HttpClient2.post(URL_SUB_VALIDITY_SUBMIT_RESULT, rootJSON.toString(), new HttpCallback() {
                    @Override
                    public void onFailure(HttpCall call, final IOException e) {
                        logInfo("[isValidSubscriptionResult] onFailure: " + e.getMessage());
                        if (onQuerySubValidListener != null) {
                            onQuerySubValidListener.onQuerySubValidFail(subSKU, 204, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(HttpResponse response) {
                        try {
                            // Decrypt and parse failures are caught below and reported as 203, as
                            // in the submit stage.
                            String respContent = CryptoUtil.decrypt(new String(response.body, "utf-8"));
                            logInfo("[isValidSubscriptionResult] respContent aesDecrypt==>" + respContent);
                            JSONObject respJSON = new JSONObject(respContent);

                            int code = respJSON.optInt("code");
                            if (code == 200) {
                                GooglePurchase purchase = new GooglePurchase();
                                purchase.skuType = BillingClient.SkuType.SUBS;
                                purchase.productId = subSKU;
                                purchase.purchaseToken = purchaseToken;

                                JSONObject data = respJSON.optJSONObject("data");
                                if (data != null) {
                                    purchase.orderId = data.optString("orderId");
                                    purchase.startTimeMillis = data.optLong("startTimeMillis");
                                    purchase.expiryTimeMillis = data.optLong("expiryTimeMillis");
                                    purchase.serverTimeMillis = data.optLong("serverTimeMillis");
                                    purchase.subPaymentState = data.optInt("paymentState");
                                    purchase.purchaseState = data.optInt("purchaseState", 0);
                                    purchase.autoRenewing = data.optBoolean("autoRenewing");
                                }
                                if (onQuerySubValidListener != null) {
                                    logInfo("[isValidSubscriptionResult] 订阅查询 Finish");
                                    onQuerySubValidListener.onQuerySubValidFinish(purchase);
                                }


                                // Same caching condition as the submit stage: only a valid
                                // subscription with a non-empty order id is stored for the day.
                                if (!DebugLog.isDebugAble()) {
                                    if (purchase.isValidSub() && !TextUtils.isEmpty(purchase.orderId)) {
                                        LocalCache.getInstance(appContext).put(keyStr, today + "00_oo" + respContent);
                                    }
                                }

                            } else {
                                // With canRetry true, a code 100 saves the new token and polls
                                // once more after 4000 ms, passing false. With canRetry false,
                                // code 100 is reported through onQuerySubValidFail with the
                                // server's code and msg.
                                if (code == 100 && canRetry) {
                                    String reqToken1 = respJSON.optString("data");
                                    if (reqToken1 != null && !TextUtils.isEmpty(reqToken1)) {
                                        if (purchaseStore.updateRequestToken(purchaseToken, reqToken1)) {
                                            logInfo("[isValidSubscriptionResult] code == 100 更新requestToken成功");
                                        } else {
                                            logInfo("[isValidSubscriptionResult] code == 100 更新requestToken失败");
                                        }
                                        TaskScheduler.getInstance().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                querySubValidityResult(subSKU, purchaseToken, onQuerySubValidListener, false);
                                                logInfo("[isValidSubscriptionResult] 重试订阅查询请求");
                                            }
                                        }, 4000);
                                    } else {
                                        if (onQuerySubValidListener != null) {
                                            logInfo("[isValidSubscriptionResult] requestToken is null 订阅查询失败");
                                            onQuerySubValidListener.onQuerySubValidFail(subSKU, code, respJSON.optString("msg"));
                                        }
                                    }

                                } else {
                                    if (onQuerySubValidListener != null) {
                                        logInfo("[isValidSubscriptionResult] 订阅查询失败");
                                        onQuerySubValidListener.onQuerySubValidFail(subSKU, code, respJSON.optString("msg"));
                                    }

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (onQuerySubValidListener != null) {
                                logInfo("[isValidSubscriptionResult] 订阅查询异常");
                                onQuerySubValidListener.onQuerySubValidFail(subSKU, 203, "response data error");
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (onQuerySubValidListener != null) {
                    onQuerySubValidListener.onQuerySubValidFail(subSKU, 205, "request failed");
                }
            }

        } else {
            if (onQuerySubValidListener != null) {
                onQuerySubValidListener.onQuerySubValidFail(subSKU, 304, "subSKU or purchaseToken is null");
            }
        }
    }

    /**
     * 查询已购买商品
     */
    private void queryPurchasesByType(final String skuType, final boolean isCallback) {
        // Asks Play for the purchases currently owned of one type and runs each through
        // handlePurchase, which finishes purchases left unacknowledged or unconsumed. isCallback
        // decides whether purchasesAsyncListener is told. The post-setup and already-owned paths
        // pass false; the public queries pass true.
        logInfo("[queryPurchases] " + skuType);
        if (isReady()) {
            billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingResponseCode.OK) {
                        if (list != null) {
                            logInfo("[queryPurchases] size= " + list.size());
                            for (Purchase purchase : list) {
                                handlePurchase(purchase);
                            }
                        } else {
                            logInfo("[queryPurchases] size is " + (list != null ? list.size() : null));
                        }
                    }
                    // The listener is called for any response code with whatever list Play
                    // returned, not only on OK.
                    if (purchasesAsyncListener != null && isCallback) {
                        purchasesAsyncListener.onQueryPurchasesAsyncCallback(skuType, list);
                    }

                }
            });


        } else {
            logError("[queryPurchases] error: BillingClient is null or is not ready, try connect again!");
            connectBillingClient();
            // When the client is not ready the caller still gets a callback, with a null list,
            // while a reconnect starts.
            if (purchasesAsyncListener != null && isCallback) {
                purchasesAsyncListener.onQueryPurchasesAsyncCallback(skuType, null);
            }

        }
    }

    private void logError(String errorInfo) {
        DebugLog.error("SDK_Demo_Billing", errorInfo);
    }

    /**
     * Requests product details for the whole configured list of one type, and
     * MySkuDetailsResponseListener merges the results into skuDetailsMap. If the client is not
     * ready it only reports onQueryError and starts no reconnect. Exceptions are printed and
     * dropped.
     */
    private void queryInventory(String type) {
        try {
            if (isReady()) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                if (type.equals(BillingClient.SkuType.INAPP)) {
                    builder.setSkusList(inAppSkus).setType(BillingClient.SkuType.INAPP);
                } else {
                    if (type.equals(BillingClient.SkuType.SUBS)) {
                        builder.setSkusList(subsSkus).setType(BillingClient.SkuType.SUBS);
                    }
                }
                billingClient.querySkuDetailsAsync(builder.build(), new MySkuDetailsResponseListener(queryListener, type));
            } else {
                logError(type + " [queryInventory] error: BillingClient is null or is not ready, try connect again!");
                if (queryListener != null) {
                    queryListener.onQueryError();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches Play's purchase history for a type. Each record is rebuilt as a Purchase from its
     * original JSON and signature, passed through handlePurchase, then collected. If the client
     * exists but is not ready, it only starts a reconnect and historyListener is not called for
     * this request.
     */
    private void queryPurchaseHistory(final String skuType) {
        logInfo("[queryPurchaseHistoryAsync] " + skuType);
        if (billingClient == null) {
            logInfo("SDK unavailable, BillingClient is null!");
            return;
        }
        if (!billingClient.isReady()) {
            connectBillingClient();
        } else {
            PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
                    int responseCode = billingResult.getResponseCode();
                    List<Purchase> purchases = null;
                    if (responseCode == BillingResponseCode.OK && records != null) {
                        purchases = new ArrayList<>();
                        for (PurchaseHistoryRecord purchaseRecord : records) {
                            try {
                                // A record whose JSON fails to parse is skipped; the remaining
                                // records still reach the list.
                                Purchase purchase = new Purchase(purchaseRecord.getOriginalJson(), purchaseRecord.getSignature());
                                handlePurchase(purchase);
                                purchases.add(purchase);
                                logInfo("[queryPurchaseHistoryAsync] OrderId: " + purchase.getOrderId() + "\nPackageName:" + purchase.getPackageName() + "\nPurchaseTime:" + purchase.getPurchaseTime() + "\nPurchaseToken:" + purchase.getPurchaseToken() + "\nSku:" + purchase.getSkus().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // purchases stays null unless the response was OK with records, so listeners
                    // must handle null alongside the response code.
                    if (historyListener != null) {
                        historyListener.onPurchaseHistoryResponse(skuType, responseCode, purchases);
                    }
                }
            };
            billingClient.queryPurchaseHistoryAsync(skuType, listener);
        }
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /**
     * Returns true only when the client is already connected. False means there is no client
     * (build not run, or Play unavailable) or a connection has just been started, and its result
     * will come through setupListener. Callers use it as a fire-and-forget reconnect.
     */
    public boolean connectBillingClient() {
        if (billingClient == null) {
            logError("初始化失败:mBillingClient==null");
            return false;
        }
        if (!billingClient.isReady()) {
            BillingClientStateListener listener = new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // A later disconnect is reported as onSetupError. Nothing reconnects here;
                    // later calls reconnect on demand when isReady is false.
                    logError("初始化失败:onBillingServiceDisconnected");
                    if (setupListener != null) {
                        setupListener.onSetupError();
                    }

                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    retryCount = 0;
                    int responseCode = billingResult.getResponseCode();
                    // On success both detail queries start at once, and owned in-app purchases are
                    // checked 3000 ms later with no listener callback, so leftover purchases get
                    // acknowledged or consumed. onSetupSuccess fires immediately, before those
                    // queries answer, so skuDetailsMap may still be empty at that moment.
                    if (responseCode == BillingResponseCode.OK) {
                        queryInventoryInApp();
                        queryInventorySubs();
                        TaskScheduler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryPurchasesByType(BillingClient.SkuType.INAPP, false);
                            }
                        }, 3000);
                        if (setupListener != null) {
                            setupListener.onSetupSuccess();
                        }

                    } else {
                        // Any non-OK setup code goes to onSetupFail with that code; no queries
                        // run.
                        logError("初始化失败:onError:code=" + responseCode);
                        if (setupListener != null) {
                            setupListener.onSetupFail(responseCode);
                        }
                    }
                }
            };
            billingClient.startConnection(listener);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Initialises once. When billingClient is already set, later calls return the instance
     * unchanged, so set SKU lists and listeners before the first call. If Google Play is
     * unavailable no client is created, and every later billing call finds isReady false.
     */
    public GoogleBillingUtil build(Context context) {
        logInfo("Demo Google Purchase SDK Version: " + GIAPConfig.getVersion());
        if (billingClient == null) {

            appContext = context.getApplicationContext();
            if (AdIdReader.isGooglePlayAvailable(appContext)) {
                billingBuilder = BillingClient.newBuilder(appContext);
                // Pending purchases are enabled, so Play can report PENDING states, which
                // MyPurchasesUpdatedListener forwards to onPurchasePending.
                billingClient = billingBuilder
                        .setListener(new MyPurchasesUpdatedListener())
                        .enablePendingPurchases()
                        .build();
                // The order store is created before connecting, because setup success leads
                // straight to purchase handling that writes to it.
                purchaseStore = OrderDatabase.getInstance(context);
                connectBillingClient();
            } else {
                logError("警告:GooglePlay服务处于不可用状态，请检查");
                if (setupListener != null) {
                    setupListener.onSetupError();
                }

            }
        }
        return instance;
    }

    /**
     * consumeAsync 使用purchaseToken消费商品
     *
     * @param purchaseToken unique identifier for a purchase
     */
    public void consumeAsync(String purchaseToken) {
        // Public entry for consumption. It always allows the single delayed retry described in
        // consumeToken.
        consumeToken(purchaseToken, true);
    }

    /**
     * 根据商品id返回商品在InApp中的位置
     *
     * @param productId item id
     * @return int
     */
    public int getInAppPositionBySku(String productId) {
        // Returns -1 when the id is not in the in-app list.
        return indexOfSku(productId, BillingClient.SkuType.INAPP);
    }

    /**
     * 根据InApp中的位置返回商品Id
     *
     * @param position position of array
     * @return SKUID
     */
    public String getInAppSkuByPosition(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        if (position >= 0 && inAppSkus != null && position < inAppSkus.size()) {
            return inAppSkus.get(position);
        } else {
            return null;
        }
    }

    /**
     * 根据skuId获取商品详情信息，包括标题，描述，价格等。
     *
     * @param skuId
     * @return SkuDetails
     */
    public SkuDetails getSkuDetail(String skuId) {
        // Returns null both for unknown ids and for SKUs whose details have not arrived yet.
        if (skuDetailsMap == null) {
            return null;
        } else {
            try {
                return skuDetailsMap.get(skuId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 获取商品类型
     *
     * @param skuId
     * @return String
     */
    public String getSkuType(String skuId) {
        // The in-app list is checked first, so an id in both lists counts as INAPP. Null means
        // neither list has it, which also stops handlePurchase from auto-consuming it.
        if (inAppSkus != null && inAppSkus.contains(skuId)) {
            return BillingClient.SkuType.INAPP;
        } else if (subsSkus != null && subsSkus.contains(skuId)) {
            return BillingClient.SkuType.SUBS;

        } else {
            return null;
        }
    }

    /**
     * 根据商品id返回商品在Subscription中的位置
     *
     * @param productId
     * @return int
     */
    public int getSubsPositionBySku(String productId) {
        return indexOfSku(productId, BillingClient.SkuType.SUBS);
    }

    /**
     * 根据在Subscription中的位置返回商品id
     *
     * @param position position of array
     * @return SKUID
     */
    public String getSubsSkuByPosition(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        if (position >= 0 && subsSkus != null && position < subsSkus.size()) {
            return subsSkus.get(position);
        } else {
            return null;
        }
    }

    public boolean isAutoConsumeAsync() {
        return GIAPConfig.canAutoConsume();
    }

    /**
     * 是否初始化
     *
     * @return boolean
     */
    public boolean isReady() {
        // False before build, when Play was unavailable, and whenever the connection has dropped.
        return billingClient != null && billingClient.isReady();
    }

    /**
     * 使用subSKU and purchaseToken 查询判断订阅有效性。
     *
     * @param subSKU                  订阅sku
     * @param purchaseToken           订阅时google返回的token
     * @param onQuerySubValidListener isvalid callback
     */
    public void isValidSubscription(String subSKU, String purchaseToken, OnQuerySubValidListener onQuerySubValidListener) {
        // Public checks always allow the one code-100 follow-up poll.
        querySubValidity(subSKU, purchaseToken, onQuerySubValidListener, true);
    }

    public void purchaseInApp(Activity activity, String productId) {
        this.purchaseInApp(activity, productId, null, null);
    }

    public void purchaseInApp(Activity activity, String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        // Checks run in order: empty id, details not loaded, unknown id, wrong type. Each one
        // reports onPurchaseError and stops. When details are missing it also requests in-app
        // details again, so a later attempt can succeed; subscriptions are not requested.
        if (TextUtils.isEmpty(productId)) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseError("skuid is null!");
            }
        } else if (skuDetailsMap == null || skuDetailsMap.isEmpty()) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseError("SDK init fail or SDK is initing!");
            }
            queryInventoryInApp();
        } else {
            SkuDetails skuDetail = skuDetailsMap.get(productId);
            if (skuDetail == null) {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseError("This skuid was't seted when sdk init!");
                }
            } else if (!BillingClient.SkuType.INAPP.equals(skuDetail.getType())) {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseError("This skuid's type is not 'inapp'!");
                }
            } else {
                launchPurchaseFlow(activity, skuDetail, obfuscatedAccountId, obfuscatedProfileId);
            }
        }


    }

    public void purchaseSubs(Activity activity, String productId) {
        this.purchaseSubs(activity, productId, null, null);
    }

    public void purchaseSubs(Activity activity, String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        // Same checks as purchaseInApp but requiring SUBS. An empty details map only reports an
        // error; no detail query is started.
        if (TextUtils.isEmpty(productId)) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseError("skuid is null!");
            }
        } else if (skuDetailsMap == null || skuDetailsMap.isEmpty()) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseError("SDK init fail or SDK is initing!");
            }
        } else {
            SkuDetails skuDetail = skuDetailsMap.get(productId);
            if (skuDetail == null) {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseError("This skuid was not seted when sdk init!");
                }
            } else if (!BillingClient.SkuType.SUBS.equals(skuDetail.getType())) {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseError("This skuid's type is not 'subs'!");
                }
            } else {
                launchPurchaseFlow(activity, skuDetail, obfuscatedAccountId, obfuscatedProfileId);
            }
        }


    }

    public void queryHistoryInApp() {
        // Results go to historyListener, or nowhere if the client is not ready.
        queryPurchaseHistory(BillingClient.SkuType.INAPP);
    }

    public void queryHistorySubs() {
        queryPurchaseHistory(BillingClient.SkuType.SUBS);
    }

    public void queryInventoryInApp() {
        // With no in-app SKUs configured it only logs, and no listener callback is made.
        if (inAppSkus != null && inAppSkus.size() > 0) {
            queryInventory(BillingClient.SkuType.INAPP);
        } else {
            logError("Please set inAppSKUS config first!");
        }
    }

    public void queryInventorySubs() {
        // With no subscription SKUs configured it only logs, and no listener callback is made.
        if (subsSkus != null && subsSkus.size() > 0) {
            queryInventory(BillingClient.SkuType.SUBS);
        } else {
            logError("Please set subsSKUS config first!");
        }
    }

    public void queryPurchasesInApp() {
        // Public purchase queries always notify purchasesAsyncListener, unlike the internal ones.
        queryPurchasesByType(BillingClient.SkuType.INAPP, true);
    }

    public void queryPurchasesSubs() {
        queryPurchasesByType(BillingClient.SkuType.SUBS, true);
    }

    /**
     * 查询服务器端补单商品
     *
     * @param activityContext
     */
    public void queryUnConsumeOrders(final Context activityContext) {
        // Asks the backend for orders it holds as paid but not yet delivered, identified by
        // package, platform, gaid and versions. unConsumeListener receives a list on success, null
        // when the array is missing or empty, or a failure: 204 network, 203 unreadable response,
        // 205 request not built, or the server's own code.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("packageName", activityContext.getPackageName());
            jsonObject.put("platform", AppInfo.platform);
            jsonObject.put("gaid", AppInfo.gaid);
            jsonObject.put("appVersion", AppInfo.appVersion);
            jsonObject.put("sdkVersion", GIAPConfig.getVersion());
            String paramsContent = jsonObject.toString();
            logInfo("[queryUnConsumeOrders] request: " + paramsContent);
            String encryptMsg = CryptoUtil.encrypt(paramsContent);
            JSONObject rootJSON = new JSONObject();
            rootJSON.put("sign", encryptMsg);
            // The endpoint comes from AppInfo, not from a constant in this class.
            final String URL_QUERY_UNCONSUME = AppInfo.unConsumeOrdersUrl;
            HttpClient2.post(URL_QUERY_UNCONSUME, rootJSON.toString(), new HttpCallback() {
                @Override
                public void onFailure(HttpCall call, final IOException e) {
                    logInfo("[onFailure]: " + e.getMessage());
                    if (unConsumeListener != null) {
                        unConsumeListener.onQueryUnConsumeFail(204, e.getMessage());
                    }
                }

                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        String respContent = CryptoUtil.decrypt(new String(response.body, "utf-8"));
                        JSONObject respJSON = new JSONObject(respContent);
                        int code = respJSON.optInt("code");
                        if (code == 200) {
                            JSONArray itemArray = respJSON.optJSONArray("data");
                            if (itemArray != null && itemArray.length() > 0) {
                                ArrayList<GooglePurchase> purchaseArrayList = new ArrayList<>(itemArray.length());
                                for (int i = 0; i < itemArray.length(); i++) {
                                    // getJSONObject throws for a non-object element, which aborts
                                    // the whole parse and reports 203. Fields missing from an item
                                    // keep the opt defaults.
                                    JSONObject item = itemArray.getJSONObject(i);
                                    if (item != null) {
                                        GooglePurchase purchase = new GooglePurchase();
                                        // The purchase is added before its fields are filled; the
                                        // list holds the same object, so it sees the filled
                                        // values.
                                        purchaseArrayList.add(purchase);

                                        purchase.orderId = item.optString("orderId");
                                        purchase.productId = item.optString("productId");
                                        purchase.purchaseTime = item.optLong("purchaseTimeMillis");
                                        purchase.purchaseToken = item.optString("purchaseToken");

                                        purchase.billingResponse = item.optInt("billingResponse", 0);
                                        purchase.purchaseState = item.optInt("purchaseState", 0);
                                        purchase.consumptionState = item.optInt("consumptionState", 0);

                                    }
                                }
                                if (unConsumeListener != null) {
                                    unConsumeListener.onQueryUnConsumeSuccess(code, purchaseArrayList);
                                }
                            } else {
                                if (unConsumeListener != null) {
                                    unConsumeListener.onQueryUnConsumeSuccess(code, null);
                                }
                            }

                        } else {
                            if (unConsumeListener != null) {
                                unConsumeListener.onQueryUnConsumeFail(code, respJSON.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (unConsumeListener != null) {
                            unConsumeListener.onQueryUnConsumeFail(203, "response data error");
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (unConsumeListener != null) {
                unConsumeListener.onQueryUnConsumeFail(205, "request failed");
            }
        }
    }

    /**
     * Resends a body that is already encrypted and wrapped to the AppInfo resend endpoint. The
     * outcome is only logged; there is no further retry and no listener.
     */
    public void reUpdateStatus(String postJson) {
        HttpClient2.post(AppInfo.reUpdateStatusUrl, postJson, new HttpCallback() {

            @Override
            public void onFailure(HttpCall call, IOException e) {
                logInfo("[reUpdateStatus] onFailure ==>" + e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response) {
                try {
                    String respContent = CryptoUtil.decrypt(new String(response.body, "utf-8"));
                    logInfo("[reUpdateStatus] onResponse ==>" + respContent);
                    JSONObject rootJSON = new JSONObject(respContent);
                    int code = rootJSON.optInt("code");
                    if (code == 200) {
                        logInfo("[reUpdateStatus] onResponse send success!");
                    } else {
                        String msg = rootJSON.optString("msg");
                        logInfo("[reUpdateStatus] onResponse code==>" + code + " , msg==>" + msg + ", next will Resend.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsumeAsync) {
        // Stored in GIAPConfig and read when needed, by handlePurchase and the already-owned path,
        // so changing it affects later purchases only.
        GIAPConfig.setAutoConsumeAsync(autoConsumeAsync);
        return instance;
    }

    /**
     * 设置自动校验器，例如：VerifyPurchaseUtil verifier = new VerifyPurchaseUtil();
     *
     * @param verifier VerifyPurchaseUtil Obj
     * @return instance
     */
    public GoogleBillingUtil setAutoVerifyPurchase(VerifyPurchaseUtil verifier) {
        // Passing null turns automatic verification off.
        this.autoVerifier = verifier;
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        GIAPConfig.setDebugAble(debugAble);
        return instance;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skuList) {
        // A null or empty array keeps the previous list. Otherwise Arrays.asList wraps the
        // caller's array, so later writes to that array change the configured SKUs. Set it before
        // build, because setup success queries details for the lists as they are then.
        if (skuList != null && skuList.length > 0) {
            inAppSkus = Arrays.asList(skuList);
        }
        return instance;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener onConsumeFinishedListener) {
        // Without this listener, consume results only update the local store and a warning is
        // logged.
        this.consumeListener = onConsumeFinishedListener;
        return instance;
    }

    /**
     * 设置购买商品回调接口。
     * <p>
     * 此方法必须调用，否则无法接收购物回调。
     *
     * @param purchaseFinishedListener 购买商品回调接口
     * @return instance
     */
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener purchaseFinishedListener) {
        // Without it, purchases are still stored, acknowledged and consumed, but nothing tells the
        // app.
        this.purchaseListener = purchaseFinishedListener;
        return instance;
    }

    /**
     * 设置查询商品回调接口
     * <p>
     * 此方法非必须调用。
     *
     * @param queryFinishedListener 查询商品回调接口
     * @return instance
     */
    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener queryFinishedListener) {
        // Captured at the start of each queryInventory call. Set it before build to receive the
        // detail results that setup triggers.
        this.queryListener = queryFinishedListener;
        return instance;
    }

    /**
     * 设置查询消耗性商品历史记录回调接口
     * <p>
     * 此方法非必须调用。
     *
     * @param onQueryHistoryQurchaseListener 查询商品消耗历史回调接口
     * @return instance
     */
    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener onQueryHistoryQurchaseListener) {
        // Receives every history query that reaches Play, including non-OK codes with a null list.
        this.historyListener = onQueryHistoryQurchaseListener;
        return instance;
    }

    /**
     * 设置查询购买商品列表回调接口
     * <p>
     * 此方法非必须调用。
     *
     * @param onQueryPurchasesAsyncListener 查询购买商品列表回调接口
     * @return instance
     */
    public GoogleBillingUtil setOnQueryPurchasesAsyncListener(OnQueryPurchasesAsyncListener onQueryPurchasesAsyncListener) {
        // Only queries started with isCallback true reach this listener.
        this.purchasesAsyncListener = onQueryPurchasesAsyncListener;
        return instance;
    }

    /**
     * 设置查询服务器待补发商品列表回调接口
     * <p>
     * 此方法非必须调用。
     *
     * @param onQueryUnConsumeOrderListener 查询服务器待补发商品列表回调接口
     * @return instance
     */
    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener) {
        // Replaces any earlier listener; a query already in flight reports to the listener current
        // at response time.
        this.unConsumeListener = onQueryUnConsumeOrderListener;
        return instance;
    }

    /**
     * 设置启动服务结果回调
     * <p>
     * 默认回调在 googleBillingUtil.build调用之前设置
     *
     * @param startSetupFinishedListener 启动服务结果回调接口
     * @return instance
     */
    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener startSetupFinishedListener) {
        // Set before build: build reports Play being unavailable through this listener at once,
        // and setup results follow the connection.
        this.setupListener = startSetupFinishedListener;
        return instance;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skuList) {
        // A null or empty array keeps the previous list; otherwise the caller's array backs the
        // list.
        if (skuList != null && skuList.length > 0) {
            subsSkus = Arrays.asList(skuList);
        }
        return instance;
    }

    /**
     * 订单核销回调（主动上报补单成功）
     *
     * @param orderId        订单id
     * @param responseResult 核销结果
     */
    public void updateStatus(String orderId, int responseResult) {
        // Records a delivery outcome locally, then reports it to the backend. The local update
        // comes first, and its failure does not stop the report. On a network failure the same
        // encrypted body is resent once through reUpdateStatus; a non-200 reply is only logged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("market", 1);
            jsonObject.put("orderId", orderId);
            jsonObject.put("status", responseResult);
            jsonObject.put("packageName", AppInfo.packageName);
            final String paramsContent = jsonObject.toString();
            logInfo("--- updateStatus request: " + paramsContent);
            String encryptMsg = CryptoUtil.encrypt(paramsContent);
            final JSONObject rootJSON = new JSONObject();
            rootJSON.put("sign", encryptMsg);
            try {
                if (purchaseStore.updateDeliveryState(orderId, responseResult)) {
                    logInfo("onConsumeResponse 更新发货状态成功");
                } else {
                    logInfo("onConsumeResponse 更新发货状态失败");
                }
            } catch (Exception ignored) {
            }
            final String URL_SUBMIT_UPDATE = "https://api.billing-sdk.example/iap/purchase/deliveryStatus";
            logInfo("onConsumeResponse 更新发货状态url：" + URL_SUBMIT_UPDATE);

            HttpClient2.post(URL_SUBMIT_UPDATE, rootJSON.toString(), new HttpCallback() {
                @Override
                public void onFailure(HttpCall call, IOException e) {
                    logInfo("[updateStatus] onFailure ==>" + e.getMessage());
                    reUpdateStatus(rootJSON.toString());
                }

                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        String respContent = CryptoUtil.decrypt(new String(response.body, "utf-8"));
                        logInfo("[updateStatus] onResponse ==>" + respContent);
                        // This local rootJSON shadows the outer request body; the failure path
                        // above resends the outer one.
                        JSONObject rootJSON = new JSONObject(respContent);
                        int code = rootJSON.optInt("code");
                        if (code == 200) {
                            logInfo("[updateStatus] onResponse send success!");
                        } else {
                            String msg = rootJSON.optString("msg");
                            logInfo("[updateStatus] onResponse code==>" + code + " , msg==>" + msg + ", next will Resend.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onRepeatConsume is called when Play answers ITEM_NOT_OWNED. onConsumeFail carries Play's
     * code, or 204 when the client was not ready.
     */
    public interface OnConsumeFinishedListener {
        /**
         * 消费商品失败回调
         *
         * @param responseCode  错误码
         * @param purchaseToken 购买时返回的token，唯一id。
         */
        void onConsumeFail(int responseCode, String purchaseToken);

        /**
         * 消费商品成功回调
         *
         * @param purchaseToken 购买时返回的token，唯一id。
         */
        void onConsumeSuccess(String purchaseToken);

        /**
         * 重复消费回调
         *
         * @param purchaseToken 购买时返回的token，唯一id。
         */
        void onRepeatConsume(String purchaseToken);
    }

    /**
     * 查询订阅有效性回调接口
     */
    public interface OnQuerySubValidListener {
        /**
         * 订阅查询不可用回调
         *
         * @param subSKU    订阅SKUID
         * @param errorCode 错误码
         * @param message   错误消息
         */
        void onQuerySubValidFail(String subSKU, int errorCode, String message);

        /**
         * 订阅查询成功回调
         *
         * @param purchase 订阅过程成功信息
         */
        void onQuerySubValidFinish(GooglePurchase purchase);
    }

    /**
     * onPurchaseError reports local checks made before Play is asked (empty id, details missing,
     * wrong type, client not ready). onPurchaseFailed carries a Play response code other than OK
     * and USER_CANCELED.
     */
    public interface OnPurchaseFinishedListener {
        /**
         * 购买取消回调
         */
        void onPurchaseCanceled();

        /**
         * 购买成功回调
         *
         * @param responseCode 响应码
         * @param purchase     购买成功信息
         */
        void onPurchaseCompleted(int responseCode, Purchase purchase);


        /**
         * 购买异常回调
         *
         * @param msg 异常消息
         */
        void onPurchaseError(String msg);

        /**
         * 购买失败回调
         *
         * @param responseCode 错误码
         */
        void onPurchaseFailed(int responseCode);

        /**
         * 购买等待回调
         * @param responseCode 响应码
         * @param purchase 购买信息
         */
        void onPurchasePending(int responseCode,Purchase purchase);
    }

    /**
     * 查询商品信息回调接口
     */
    public interface OnQueryFinishedListener {
        /**
         * 查询发生异常回调
         */
        void onQueryError();

        /**
         * 查询商品失败回调
         *
         * @param responseCode        错误码
         * @param skuType             查询的商品类型
         * @param skuDetailsArrayList 商品详情信息
         */
        void onQueryFail(int responseCode, String skuType, List<SkuDetails> skuDetailsArrayList);

        /**
         * 查询商品成功回调
         *
         * @param skuType             查询的商品类型
         * @param skuDetailsArrayList 商品详情信息
         */
        void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsArrayList);
    }

    /**
     * 是否启动服务回调接口
     * <p>
     * OnStartSetupFinishedListener
     */
    public interface OnStartSetupFinishedListener {
        /**
         * 启动服务异常回调
         */
        void onSetupError();

        /**
         * 启动服务失败回调
         *
         * @param responseCode 错误码
         */
        void onSetupFail(int responseCode);

        /**
         * 启动服务成功回调
         */
        void onSetupSuccess();
    }

    /**
     * Purchases History query listener
     */
    public interface OnQueryHistoryQurchaseListener {
        /**
         * 获取消耗性商品历史回调
         *
         * @param skuType      商品类型{@link BillingClient.SkuType }
         * @param responseCode 响应码{@link BillingResponseCode}
         * @param purchases    购买记录
         */
        void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchases);
    }

    /**
     * Purchases query listener
     */
    public interface OnQueryPurchasesAsyncListener {

        /**
         * 获取购买商品列表回调
         *
         * @param skuType   商品类型{@link BillingClient.SkuType }
         * @param purchases 购买商品列表
         */
        void onQueryPurchasesAsyncCallback(String skuType, List<Purchase> purchases);
    }

    /**
     * 查询服务器端补单商品
     */
    public interface OnQueryUnConsumeOrderListener {

        /**
         * 查询补单失败回调
         *
         * @param errorCode
         * @param msg
         */
        void onQueryUnConsumeFail(int errorCode, String msg);

        /**
         * 查询补单成功回调
         *
         * @param code
         */
        void onQueryUnConsumeSuccess(int code, List<GooglePurchase> purchaseList);
    }

    /**
     * Keeps the canRetry flag of the consume call that created it, so a failed consume schedules
     * at most one retry.
     */
    private class MyConsumeResponseListener implements ConsumeResponseListener {
        boolean canRetry;

        public MyConsumeResponseListener(boolean canRetry) {
            this.canRetry = canRetry;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            // A missing listener is only logged; the local consume state is still updated.
            if (consumeListener == null) {
                logError("警告:接收到消耗商品回调，但消耗商品接口为Null，请设置消耗商品回调接口。eg:setOnConsumeFinishedListener()");
            }
            int responseCode = billingResult.getResponseCode();
            logInfo("[onConsumeResponse] responseCode: " + responseCode);
            if (responseCode == BillingResponseCode.OK) {
                try {
                    // On OK the purchase is marked consumed (state 1) in the store by token before
                    // the listener hears of it; store errors are ignored.
                    if (purchaseStore.updateConsumeState(purchaseToken, 1)) {
                        logInfo("onConsumeResponse 更新消耗状态成功");
                    } else {
                        logInfo("onConsumeResponse 更新消耗状态失败");
                    }

                } catch (Exception ignored) {
                }

                if (consumeListener != null) {
                    consumeListener.onConsumeSuccess(purchaseToken);
                }
            } else {
                // Any failure first starts a reconnect if the client has dropped, so a scheduled
                // retry may find it ready.
                if (!isReady()) {
                    connectBillingClient();
                }
                // ITEM_NOT_OWNED goes to onRepeatConsume and is never retried.
                if (responseCode == BillingResponseCode.ITEM_NOT_OWNED) {
                    if (consumeListener != null) {
                        consumeListener.onRepeatConsume(purchaseToken);
                    }
                } else {
                    if (responseCode == BillingResponseCode.ITEM_NOT_OWNED || !canRetry) {
                        if (consumeListener != null) {
                            consumeListener.onConsumeFail(responseCode, purchaseToken);
                        }
                    } else {
                        // Other failures with canRetry true retry once after 3 s. That retry's
                        // listener has canRetry false and reports onConsumeFail.
                        scheduleConsumeRetry(purchaseToken);
                    }

                }
            }
        }
    }

    /**
     * Bound to one query's SKU type and to the query listener captured when that query started.
     */
    private class MySkuDetailsResponseListener implements SkuDetailsResponseListener {
        private OnQueryFinishedListener mOnQueryFinishedListener;
        private String skuType;

        public MySkuDetailsResponseListener(OnQueryFinishedListener mOnQueryFinishedListener, String skuType) {
            this.mOnQueryFinishedListener = mOnQueryFinishedListener;
            this.skuType = skuType;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            int responseCode = billingResult.getResponseCode();
            try {
                // Results merge into skuDetailsMap even when no listener is set. A SKU already
                // present keeps its first details, so a later query never replaces stored details
                // such as prices.
                if (skuDetailsMap == null) {
                    skuDetailsMap = new HashMap<>();
                }
                if (list != null) {
                    for (SkuDetails skuDetails : list) {
                        if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mOnQueryFinishedListener == null) {
                logError("警告:接收到查询商品回调，但查询商品接口为Null，请设置购买接口。eg:setOnQueryFinishedListener()");
                return;
            }
            // Success needs OK and a non-null list. Anything else reaches onQueryFail with the
            // code and whatever list arrived.
            if (responseCode == BillingResponseCode.OK && list != null) {
                mOnQueryFinishedListener.onQuerySuccess(skuType, list);
            } else {
                logInfo("[onQueryFail] responseCode: " + responseCode + "\n" + billingResult.getDebugMessage());
                mOnQueryFinishedListener.onQueryFail(responseCode, skuType, list);
            }

        }
    }

    /**
     * Receives every purchase result that Play delivers for this client, including those from
     * flows started by launchPurchaseFlow.
     */
    private class MyPurchasesUpdatedListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if (purchaseListener == null) {
                logError("警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
            }
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    try {
                        // Every reported purchase, pending ones included, is stored by order id
                        // with the current time before its state is handled. Store failures are
                        // printed and do not stop handling.
                        if (purchaseStore.insertPurchase(purchase.getOrderId(), System.currentTimeMillis(), purchase)) {
                            logInfo("onPurchasesUpdated BillingResponseCode.OK 插入购买订单成功");
                        } else {
                            logInfo("onPurchasesUpdated BillingResponseCode.OK 插入购买订单失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only PURCHASED items are acknowledged, consumed and verified. PENDING items
                    // are reported but left untouched, and any other state is ignored.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // handlePurchase runs before the listener is told, so the acknowledge and
                        // any auto-consume requests have already been issued when
                        // onPurchaseCompleted fires.
                        handlePurchase(purchase);
                        if (purchaseListener != null) {
                            purchaseListener.onPurchaseCompleted(responseCode, purchase);
                        }

                        if (autoVerifier != null) {
                            logInfo("onPurchaseCompleted -> AutoVerifyPurchase");
                            autoVerifier.verifyPurchase(responseCode, purchase);
                        }

                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        logInfo("[onPurchasePending] responseCode: " + responseCode);
                        if (purchaseListener != null) {
                            purchaseListener.onPurchasePending(responseCode, purchase);
                        }
                    }

                }
            } else {
                // A user cancel goes only to onPurchaseCanceled, never to onPurchaseFailed.
                if (responseCode == BillingResponseCode.USER_CANCELED) {
                    if (purchaseListener != null) {
                        purchaseListener.onPurchaseCanceled();
                    }
                } else {
                    logError("[onPurchaseFailed] responseCode: " + responseCode);
                    // With auto-consume on, ITEM_ALREADY_OWNED starts a silent in-app purchase
                    // query whose handlePurchase consumes the owned item, so a later attempt can
                    // succeed. The caller is still told this purchase failed.
                    if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED && GIAPConfig.canAutoConsume()) {
                        queryPurchasesByType(BillingClient.SkuType.INAPP, false);
                    }
                    if (purchaseListener != null) {
                        purchaseListener.onPurchaseFailed(responseCode);
                    }
                }

            }
        }
    }

}
