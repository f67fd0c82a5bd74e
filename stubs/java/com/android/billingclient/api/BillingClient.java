package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing and the Play store, which cannot run here. The store sells what
 * the caller registers with registerProduct, and answers unpaid: a launched flow ends in
 * USER_CANCELED. Only test code in this package can turn it to paid.
 */
public class BillingClient {
    static final String TAG = "BillingClient";
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> unconsumed = new ArrayList<>();
    static boolean paid;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void registerProduct(String sku, long priceAmountMicros, String priceCurrencyCode) {
        products.put(sku, new SkuDetails(sku, priceAmountMicros, priceCurrencyCode));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Connects at once and reports OK before returning, whereas the library binds to the Play
     * service and calls back later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    /**
     * skuType is only logged here, and every unconsumed purchase is returned whatever its type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Log.i(TAG, "queryPurchases " + skuType + ": " + unconsumed.size() + " not consumed");
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(unconsumed));
    }

    /**
     * The listener is called on the caller's thread before this method returns, whereas the
     * library answers asynchronously.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        Log.i(TAG, "querySkuDetails " + params.getSkuType() + " " + params.getSkusList() + ": " + found.size() + " found");
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * No purchase screen is shown. The outcome is posted to the main looper and decided only by
     * the static paid flag, and the OK result is returned in both cases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        Log.i(TAG, "launchBillingFlow " + skuDetails.getSku() + (paid ? ": paid" : ": not paid"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                Purchase purchase = new Purchase("GPA." + System.nanoTime(), UUID.randomUUID().toString(), skuDetails.getSku());
                unconsumed.add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = false;
        for (Iterator<Purchase> it = unconsumed.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                it.remove();
                consumed = true;
            }
        }
        Log.i(TAG, "consume " + params.getPurchaseToken() + (consumed ? ": consumed" : ": not owned"));
        consumeListener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK : 8, ""), params.getPurchaseToken());
    }
}
