package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase, made by the store stand-in in BillingClient.
 */
public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String sku;

    /**
     * Built from three fields here, whereas the library builds a Purchase from the store's
     * purchase JSON and a signature.
     */
    Purchase(String orderId, String purchaseToken, String sku) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
