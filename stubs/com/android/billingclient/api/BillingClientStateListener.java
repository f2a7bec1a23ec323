package com.android.billingclient.api;

/** Stand-in for the Play Billing library's listener interface. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
