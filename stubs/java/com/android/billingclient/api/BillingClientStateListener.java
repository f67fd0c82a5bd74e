package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener, called by the store stand-in in BillingClient.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
