package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing library's listener interface. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
