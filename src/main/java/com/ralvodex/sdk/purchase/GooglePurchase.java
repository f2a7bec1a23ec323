/*
 * Serializable record of one Google Play purchase, holding price, order and subscription data. Its
 * fields have package access, so code in this package fills them in and outside callers only read
 * them through the getters. Two fields start with set defaults: consumption state at 0 and
 * purchase state at -1.
 */
package com.ralvodex.sdk.purchase;

import java.io.Serializable;

public class GooglePurchase implements Serializable {
    String skuType;
    int billingResponse;
    /**
     * Starts at 0 and stays there unless code in this package sets it.
     */
    int consumptionState = 0;
    String purchaseToken;
    String productId;
    String orderId;
    String price;
    long priceAmountMicros;
    String priceCurrencyCode;
    long purchaseTime;
    long resultTime;
    int purchaseType;

    /**订阅**/
    long startTimeMillis;
    long expiryTimeMillis;
    boolean autoRenewing;
    long serverTimeMillis;
    int state;
    int subPaymentState;

    /**
     * Starts at -1, so a value of -1 means the state was never set.
     */
    int purchaseState = -1;
    String packageName;
    String localTime;
    String notes = "";

    public String getSkuType() {
        return skuType;
    }

    public int getBillingResponse() {
        return billingResponse;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public long getResultTime() {
        return resultTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getNotes() {
        return notes;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLocalTime() {
        return localTime;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * Compares the server time with the expiry time, both in milliseconds. For example, a server
     * time of 1000 with an expiry of 2000 gives true. If neither was set, both are 0, and 0 < 0
     * gives false.
     */
    public boolean isValidSub() {
        return serverTimeMillis < expiryTimeMillis;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public long getServerTimeMillis() {
        return serverTimeMillis;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public int getState() {
        return state;
    }

    public int getSubPaymentState() {
        return subPaymentState;
    }

    public int getConsumptionState() {
        return consumptionState;
    }
}
