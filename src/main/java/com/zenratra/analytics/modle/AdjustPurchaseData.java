/*
 * Holds one purchase's order id, SKU, token, developer payload, price and currency code. The
 * fields are set only by the constructor and read through getters, with no validation or
 * conversion.
 */
package com.zenratra.analytics.modle;

public class AdjustPurchaseData {
    private String orderId;
    private String itemSku;
    private String itemToken;
    private String developerPayload;
    private double price;
    private String priceCurrencyCode;

    public AdjustPurchaseData(String orderId, String itemSku, String itemToken, String developerPayload, double price, String priceCurrencyCode) {
        this.orderId = orderId;
        this.itemSku = itemSku;
        this.itemToken = itemToken;
        this.developerPayload = developerPayload;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getOrderId() { return orderId; }

    public String getItemSku() { return itemSku; }

    public String getItemToken() { return itemToken; }

    public String getDeveloperPayload() { return developerPayload; }

    public double getPrice() { return price; }

    public String getPriceCurrencyCode() { return priceCurrencyCode; }
}
