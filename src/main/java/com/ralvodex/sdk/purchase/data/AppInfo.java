/*
 * Static values shared by the purchase requests. The device and app fields stay null until
 * something assigns them. The server URLs are mutable fields, so they can be pointed elsewhere
 * before any request reads them.
 */
package com.ralvodex.sdk.purchase.data;

/**
 * Device and app values that the purchase requests carry, filled by VerifyHelper.init, and the
 * verification server's URLs.
 */
public class AppInfo {

    public static String packageName;
    public static String appVersion;
    public static String platform;
    public static String gaid;
    public static String appsflyerId;
    public static String osVersion;
    public static String model;
    public static String language;
    public static String country;

    public static String purchaseRetryUrl = "https://api.example/iap/purchase/google/retry";
    public static String subscribeRetryUrl = "https://api.example/iap/subscribe/google/retry";
    public static String cancelUrl = "https://api.example/iap/subscribe/google/cancel";
    public static String refundUrl = "https://api.example/iap/subscribe/google/refund";
    public static String revokeUrl = "https://api.example/iap/subscribe/google/revoke";
    /**
     * These two endpoints sit on a different host from the five above.
     */
    public static String unConsumeOrdersUrl = "https://api.billing-sdk.example/iap/purchase/unConsumeOrders";
    public static String reUpdateStatusUrl = "https://api.billing-sdk.example/iap/purchase/reDeliveryStatus";
}
