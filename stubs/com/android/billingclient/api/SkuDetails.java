package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's product details. There is no store catalogue here,
 * so a product has its id and type but no price.
 */
public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /**
     * Always empty here; the library reads the price from the store's product data.
     */
    public String getPrice() {
        return "";
    }

    public long getPriceAmountMicros() {
        return 0;
    }

    public String getPriceCurrencyCode() {
        return "";
    }
}
