package com.android.billingclient.api;

/** Stand-in for the Play Billing library's listener interface. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
