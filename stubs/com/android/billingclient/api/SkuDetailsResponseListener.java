package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing library's listener interface. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails);
}
