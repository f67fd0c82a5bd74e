package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ConsumeResponseListener, called by the store stand-in in BillingClient.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
