package com.android.billingclient.api;

/**
 * Test code alone turns the store stand-in to paid.
 */
public class StoreTestAccess {
    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }
}
