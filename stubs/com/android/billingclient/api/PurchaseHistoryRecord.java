package com.android.billingclient.api;

/** Stand-in for the Play Billing library's history entry: a past purchase's JSON and signature. */
public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
