/*
 * Runs a Google Play in-app purchase from product lookup to server settlement. A payment starts
 * either through startPurchase or payWithSku, which create a server order first, or through
 * payWithOrder, which uses the order already held in the given OrderInfo. Either path connects the
 * BillingClient, consumes leftover purchases, queries SKU details and launches the billing flow.
 * The PurchasesUpdatedListener then consumes each purchase, caches it in SessionStore and reports
 * its status, and checkOrder answers the game's callback. The static orderInfo, the lazily built
 * billingClient and the connected flag are shared by all of these steps, and disconnect ends the
 * flow.
 */
package app.pay;

import app.model.PayResponse;
import app.model.OrderQueryResponse;
import app.network.ApiEndpoints;
import app.network.ApiRequester;
import app.response.BaseResponse;
import app.sdk.util.AppInfo;
import app.sdk.util.Logger;
import app.sdk.util.SessionStore;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.callback.TGPayResultCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Built in initAndRun and set back to null by disconnect only when it is ready. A client that
     * is still present is reused by the next payment together with its original listener.
     */
    public BillingClient billingClient;
    /**
     * Static and shared by every payment: startPurchase and payWithSku mutate it, payWithOrder
     * replaces it, and the purchase listener reads its orderId. Overlapping payments therefore
     * read and overwrite the same object.
     */
    public static OrderInfo orderInfo = new OrderInfo();
    /**
     * Set true when setup succeeds and false when the service disconnects. runWhenConnected reads
     * it to skip a new connection, and disconnect leaves it unchanged.
     */
    public boolean connected;


    public BillingManager() {
    }

    public void beginPayment(final Activity activity, final TGPayResultCallback callback) {
        // Passes true so the flow creates a server order before it launches Play billing.
        initAndRun(activity, callback, true);
    }


    /**
     * The holder's static field is initialised the first time the holder class is used, so the
     * instance is created once and lazily under the JVM's class-initialisation guarantee.
     */
    public static BillingManager getInstance() {
        return BillingManagerHolder.getInstance();
    }


    public void startPurchase(final Activity activity, String sku, String description, TGPayResultCallback callback){
        // The sku, env and description must be set before beginPayment runs, because PurchaseTask
        // reads the sku and createOrder reads the description. The env is PAY_ENV turned into a
        // string by concatenation.
        orderInfo.setSku(sku);
        orderInfo.setEnv(TGameSDK.PAY_ENV + "");

        orderInfo.setDesc(description);

        // Cached orders are re-reported with a null callback, so the payment below does not wait
        // for those requests.
        reportPendingOrders();

        beginPayment(activity, callback);
    }

    /**
     * 刷新订单
     */
    public void reportPendingOrders() {
        // Each cached entry is split on "/" as orderId/status/orderRef/token. For example, "A1/2"
        // is re-sent as reportOrderStatus("A1","2","","") and "A1/1/r/t" as
        // reportOrderStatus("A1","1","r","t"). Entries with fewer than two fields are skipped, as
        // are non-"2" entries with fewer than four. reportOrderStatus removes an entry only when
        // the server answers 0 or 255002, so any other entry stays cached for the next call.
        SessionStore sessionStore = new SessionStore();
        String[] pendingOrders = sessionStore.getOrders();
        if ((pendingOrders == null) || (pendingOrders.length <= 0)) {
            return;
        }
        for (int i = 0; i < pendingOrders.length; i++) {
            String order = pendingOrders[i];
            if (TextUtils.isEmpty(order)) {
                continue;
            }
            String[] info = order.split("/");
            if ((info == null) || (info.length <= 1)) {
                continue;
            }
            if (!TextUtils.isEmpty(info[1]) && "2".equals( info[1])) {
                reportOrderStatus(info[0], "2", "", "", null);
            }else if ((info != null) && (info.length > 3)) {
                reportOrderStatus(info[0], info[1], info[2], info[3], null);
            }
        }
    }



    @Deprecated
    public void payWithSku(final Activity activity, String sku, final TGPayResultCallback callback) {
        // Same as startPurchase except that no description is set, so orderInfo keeps whatever
        // description an earlier payment left in it.
        orderInfo.setSku(sku);
        orderInfo.setEnv(TGameSDK.PAY_ENV + "");
        reportPendingOrders();
        beginPayment(activity, callback);
    }

    public void payWithOrder(final Activity activity, OrderInfo order, final TGPayResultCallback callback) {
        // Stores the caller's object by reference, so later setters such as setStatus and
        // setOrderRef change that same object. The purchase listener reports under its orderId, so
        // the order needs its id and sku set before this call.
        orderInfo = order;
        reportPendingOrders();
        // Passes false: no server order is created, and initAndRun goes straight to
        // querySkuAndLaunch.
        initAndRun(activity, callback, false);
    }


    public void initAndRun(final Activity activity, final TGPayResultCallback callback, final boolean initCreateOrder) {
       try {
            // Probes whether the Play Billing library is on the classpath. Without it the caller
            // gets NOT_SUPPORTED_PAYMENT and nothing else runs.
            Class.forName("com.android.billingclient.api.BillingClient");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_SUPPORTED_PAYMENT, null);
            }
            return;
        }

        if (billingClient == null) {
            // Built only when no client exists, using the application context. The listener keeps
            // the callback of the call that built the client, and later payments that reuse this
            // client deliver their results to that callback.
            billingClient = BillingClient.newBuilder(TGameSDK.application)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(
                                BillingResult billingResult,
                                List<Purchase> purchases) {
                            SessionStore sessionStore = new SessionStore();
                            // On OK, each purchase is consumed so the item can be bought again,
                            // cached with status "1", and then reported. The purchases list is
                            // iterated without a null check.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (Purchase purchase : purchases) {
                                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                                    consumePurchase(consumeParams);
                                    //支付完成添加到本地缓存
                                    sessionStore.appendOrder(getOrderInfo().getOrderId(), "1", purchase.getOrderId(), purchase.getPurchaseToken());
                                    reportOrderStatus(getOrderInfo().getOrderId(), "1", purchase.getOrderId(), purchase.getPurchaseToken(), callback);
                                }
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                //支付被取消
                                Logger.debug("===谷歌支付取消=====");
                                // A cancel and any other failure both cache status "2" with an
                                // empty ref and token, which is why reportPendingOrders re-sends
                                // only the order id for status "2".
                                sessionStore.appendOrder(getOrderInfo().getOrderId(), "2", "", "");
                                reportOrderStatus(getOrderInfo().getOrderId(), "2", null, null, callback);
                            }else {
                                Logger.debug("===谷歌支付失败=====");
                                sessionStore.appendOrder(getOrderInfo().getOrderId(), "2", "", "");
                                reportOrderStatus(getOrderInfo().getOrderId(), "2", null, null, callback);
                            }

                        }
                    }).enablePendingPurchases().build();
        }

          // A new connection is always started here, even when connected is already true. Inside
          // the runnable the flag is true, so the consume and query steps that use
          // runWhenConnected run at once.
          connectThen(new Runnable() {
            @Override
            public void run() {
                // Leftover owned purchases are consumed before a new one starts, because Play
                // refuses to sell an in-app item that is still owned.
                consumeUnconsumedPurchases();
                if (initCreateOrder) {
                    queryProductAndPay(activity, callback);
                } else {
                    querySkuAndLaunch(activity, getOrderInfo().getSku(), callback);
                }
            }
        }, callback);
    }


    /**
     * The runnable runs only when setup returns OK. Any other result gives the callback a
     * connection failure carrying the debug message and then calls disconnect.
     */
    public final void connectThen(final Runnable runnable, final TGPayResultCallback callback) {
        if (billingClient == null) {
            if (callback != null) {
                callback.onResult(TGResults.billingUninitialized, null);
                Logger.debug("startConnection======>BillingClient uninitialized");
            }
            disconnect();
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared here. The next runWhenConnected call sees false and
                // reconnects.
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    runnable.run();
                } else {
                    if (callback != null) {
                        if (billingResult != null) {
                            Logger.debug("startConnection======>"+billingResult.getDebugMessage());
                            callback.onResult(TGResults.GOOGLE_SERVICE_CONNECTION_FAILURE(billingResult.getDebugMessage()), null);
                        } else {
                            callback.onResult(TGResults.GOOGLE_SERVICE_CONNECTION_FAILURE, null);
                        }
                    }
                    disconnect();
                }
            }
        });
    }

    /**
     * Entry point for the path that creates a server order: PurchaseTask looks up the SKU, and its
     * callback calls createOrder, which then calls launchBillingFlow.
     */
    public void queryProductAndPay(final Activity activity, final TGPayResultCallback callback) {
        if (billingClient == null) {
            if (callback != null) {
                callback.onResult( TGResults.billingUninitialized, null);
                Logger.debug("payment======>BillingClient uninitialized");
            }
            disconnect();
            return;
        }

        // When called from initAndRun's connection runnable, connected is already true, so the
        // task runs immediately.
        runWhenConnected(new PurchaseTask(BillingManager.this, activity, callback), callback);
    }

    public static OrderInfo getOrderInfo() {
        return orderInfo;
    }


    /**
     * Relies only on the flag and not on billingClient.isReady(). When the callback is null, as in
     * the consume paths, a failed connection reports nothing.
     */
    public final void runWhenConnected(final Runnable runnable, final TGPayResultCallback callback) {
        if (connected) {
            runnable.run();
        } else {
            connectThen(runnable, callback);
        }
    }

    public void launchBillingFlow(final Activity activity, SkuDetails skuDetails, final TGPayResultCallback callback) {
        // Each early exit reports BillingResult-independent errors. The purchase outcome itself
        // arrives later through the PurchasesUpdatedListener.
        if (billingClient == null) {
            if (callback != null) {
                callback.onResult(TGResults.billingUninitialized, null);
                Logger.debug("initiatePurchaseFlow======>BillingClient uninitialized");
            }
            disconnect();
            return;
        }
        // A destroyed activity returns UNKNOWN without disconnecting.
        if (AppInfo.isActivityDestroyed(activity)) {
            callback.onResult(TGResults.UNKNOWN, null);
            Logger.debug("initiatePurchaseFlow======>activity is destroyed");
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        // Only a failure to launch is reported here. An OK result just means the Play purchase
        // screen opened.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (callback != null) {
                callback.onResult(TGResults.UNKNOWN(billingResult.getDebugMessage()), null);
            }
            disconnect();
        }
    }

    /**
     * 创建订单
     */
    public void createOrder(final Activity activity, final SkuDetails skuDetails, final TGPayResultCallback callback) {
        // The request carries channel "1", env, sku, currency, amount and an optional desc. The
        // amount is in major units rounded to two decimals, so 4990000 micros becomes 4.99.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("channel", "1");
        reqParams.put("env", TGameSDK.PAY_ENV);
        reqParams.put("sku", skuDetails.getSku());
        double microsPrice = convertMicros(skuDetails.getPriceAmountMicros());
        reqParams.put("amount", microsPrice);
        reqParams.put("currency", skuDetails.getPriceCurrencyCode());
        if (!TextUtils.isEmpty(orderInfo.getDesc())) {
            reqParams.put("desc", orderInfo.getDesc());
        }
        // Amount and currency are written to the shared orderInfo before the request, so every
        // later callback that returns getOrderInfo() carries them.
        orderInfo.setAmount(microsPrice + "");
        orderInfo.setCurrency(skuDetails.getPriceCurrencyCode());

        new ApiRequester().post(ApiEndpoints.getCreateOrderUrl(), reqParams, new ApiRequester.RequestCallback() {
            @Override
            public void requestSuccess(String data) {
                PayResponse parseResult = PayResponse.parsePayResponse(data);
                if (parseResult != null) {
                    SessionStore sessionStore = new SessionStore();
                    // Code 0 with an orderId stores the id and launches billing. A 0 without an id
                    // is reported as DATA_EXCEPTIONS.
                    if (parseResult.getCode() == 0) {
                        if (parseResult.getOrderId() != null) {
                            getOrderInfo().setOrderId(parseResult.getOrderId());
                            launchBillingFlow(activity, skuDetails, callback);
                        } else {
                            if (callback != null) {
                                callback.onResult(TGResults.DATA_EXCEPTIONS, null);
                            }
                            disconnect();
                        }
                    } else if (parseResult.getCode() ==922) {
                        // Clearing the user id, tokens and login type and setting the expiry time
                        // to -1 drops the saved session, so the user must log in again.
                        sessionStore.setUserId("");
                        sessionStore.setExpireTime(-1L);
                        sessionStore.setAccessToken("");
                        sessionStore.setRefreshToken("");
                        sessionStore.setLoginType(0);

                        TGameSDK.loginExpired();
                        if (callback != null) {
                            callback.onResult(TGResults.UNAUTHORIZE, null);
                            disconnect();
                        }
                    } else if (parseResult.getCode() == 924) {
                        sessionStore.setUserId("");
                        sessionStore.setExpireTime(-1L);
                        sessionStore.setAccessToken("");
                        sessionStore.setRefreshToken("");
                        sessionStore.setLoginType(0);

                        TGameSDK.accountKickedCallback();
                        if (callback != null) {
                            callback.onResult(TGResults.UNAUTHORIZE, null);
                            disconnect();
                        }
                    } else if (parseResult.getCode() == 921) {
                        sessionStore.setUserId("");
                        sessionStore.setExpireTime(-1L);
                        sessionStore.setAccessToken("");
                        sessionStore.setRefreshToken("");
                        sessionStore.setLoginType(0);

                        String message = parseResult.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            // The message is expected to hold escaped JSON, so backslashes are
                            // removed before parsing. For example,
                            // {\"reason\":\"x\",\"expired\":100} becomes
                            // {"reason":"x","expired":100}. A missing reason stays null and a
                            // missing expired stays 0.
                            message = message.replace("\\", "");
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                String reason = null;
                                if (jsonObject.has("reason")) {
                                    reason = jsonObject.getString("reason");
                                }

                                long expired = 0;
                                if (jsonObject.has("expired")) {
                                    expired = jsonObject.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired, reason);
                            } catch (JSONException e) {
                                Logger.debug("forbiddenCallback=="+"JSONException====="+e);
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onResult(TGResults.FORBIDDEN, null);
                            disconnect();
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(TGResults.CUSTOM(parseResult.getCode(), parseResult.getMessage()), null);
                            disconnect();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(TGResults.DATA_EXCEPTIONS, null);
                        disconnect();
                    }
                }

            }

            @Override
            public void requestFailure(TGResult result) {
                if (callback != null) {
                    callback.onResult(result, null);
                    disconnect();
                }
            }
        });

    }

    public void querySkuAndLaunch(final Activity activity, String skuName, final TGPayResultCallback callback) {
        // Used by payWithOrder: it skips server order creation and launches billing straight from
        // the SKU query.
        if (billingClient == null) {
            if (callback != null) {
                callback.onResult(TGResults.billingUninitialized, null);
                Logger.debug("initiatePurchaseFlow======>BillingClient uninitialized");
            }
            disconnect();
            return;
        }
        if (AppInfo.isActivityDestroyed(activity)) {
            callback.onResult(TGResults.UNKNOWN, null);
            Logger.debug("initiatePurchaseFlow======>activity is destroyed");
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(skuName);
        // Only the in-app product type is queried, so a subscription sku returns no details.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null) {
                    if (!skuDetailsList.isEmpty()) {
                        // One sku is requested, and a billing flow is launched for each detail
                        // returned.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                            billingClient.launchBillingFlow(activity, billingFlowParams);
                        }
                    }
                }
            }
        });
    }

    public double convertMicros(long micros) {
        // Converts Play's micro-units to major units and rounds half up to two places. For
        // example, 1990000 becomes 1.99, and 1234567 becomes 1.234567 and then 1.23.
        double price = micros / 1000000.0;
        return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Consumes every owned in-app purchase that Play still holds, without reporting any of them to
     * the server.
     */
    public void consumeUnconsumedPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient != null) {
                    // queryPurchases answers synchronously from the library's cache, so it runs
                    // inline inside the runnable.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // Both the result's own code and its wrapped BillingResult must be OK before
                    // the list is used.
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchasesResult.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : purchasesResult.getPurchasesList()) {
                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            consumePurchase(consumeParams);
                        }
                    }
                }
            }
        }, null);
    }

    public void disconnect() {
        // The client is ended and dropped only when isReady() is true. A client that is not ready
        // stays set and is reused by the next initAndRun with its old listener. The connected flag
        // is not reset here.
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
                billingClient = null;
            }
        }
    }

    public void consumePurchase(ConsumeParams consumeParams) {
        // The consume result is ignored. A token that fails to consume stays owned until
        // consumeUnconsumedPurchases picks it up on the next payment.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

            }
        };
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient != null) {
                    billingClient.consumeAsync(consumeParams, listener);
                }
            }
        }, null);

    }

    public void reportOrderStatus(final String orderId, String orderStatus, String orderRef, String orderToken, final TGPayResultCallback callback) {
        // Sends orderId and status, and adds orderRef and orderToken only when they are non-empty,
        // so a status-"2" report carries just the id.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("orderId", orderId);
        reqParams.put("status", orderStatus);
        if (!TextUtils.isEmpty(orderRef)) {
            reqParams.put("orderRef", orderRef);
        }
        if (!TextUtils.isEmpty(orderToken)) {
            reqParams.put("orderToken", orderToken);
        }
        // Only live purchases pass a callback, so replays from reportPendingOrders leave orderInfo
        // untouched. A null orderRef is stored as the text "null" because of the string
        // concatenation.
        if (callback != null) {
            orderInfo.setStatus(orderStatus);
            orderInfo.setOrderRef(orderRef + "");
        }

        new ApiRequester().post(ApiEndpoints.getReportOrderUrl(), reqParams, new ApiRequester.RequestCallback() {
            @Override
            public void requestSuccess(String data) {
                BaseResponse parseResult = BaseResponse.parseBaseResponse(data);

                // A response that cannot be parsed is treated as success and returns the local
                // orderInfo.
                if (parseResult == null) {
                    if (callback != null) {
                        callback.onResult(TGResults.SUCCEED, getOrderInfo());
                        disconnect();
                    }
                } else {
                    SessionStore sessionStore = new SessionStore();
                    // Code 0 means the report was accepted, and 255002 is handled the same way.
                    // Both remove the cached entry, and for a live purchase the final order is
                    // then fetched.
                    if (parseResult.getCode() == 0) {
                        //报送成功 删除订单
                        sessionStore.removeOrder(orderId);
                        if (callback != null) {
                            checkOrder(orderId, callback);
                        }
                    } else if (parseResult.getCode() == 255002) {
                        sessionStore.removeOrder(orderId);
                        if (callback != null) {
                            checkOrder(orderId, callback);
                        }
                    } else if (parseResult.getCode() ==922) {
                        //登录过期
                        if (callback != null) {
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);

                            TGameSDK.loginExpired();
                            //结束流程不返回支付错误
                            callback.onResult(TGResults.SUCCEED, getOrderInfo());
                            disconnect();
                        }
                    } else if (parseResult.getCode() == 924) {
                        //其他设备登录
                        if (callback != null) {
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);

                            TGameSDK.accountKickedCallback();
                            //结束流程不返回支付错误
                            callback.onResult(TGResults.SUCCEED, getOrderInfo());
                            disconnect();
                        }
                    } else if (parseResult.getCode() == 921) {
                        //用户禁封
                        if (callback != null) {
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);

                            String message = parseResult.getMessage();

                            if (!TextUtils.isEmpty(message)) {
                                message =  message.replace("\\","");
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    String reason=null;
                                    if (jsonObject.has("reason")){
                                          reason = jsonObject.getString("reason");
                                    }
                                    long expired = 0L;
                                    if (jsonObject.has("expired")){
                                        expired = jsonObject.getLong("expired");
                                    }
                                    TGameSDK.forbiddenCallback(expired, reason);
                                } catch (JSONException e) {
                                    Logger.debug("forbiddenCallback=="+"JSONException====="+e);
                                    e.printStackTrace();
                                }
                            }

                            //结束流程不返回支付错误
                            callback.onResult(TGResults.SUCCEED, getOrderInfo());
                            disconnect();
                        }
                    } else {
                        // Any other code keeps the cached entry, so reportPendingOrders sends it
                        // again before the next payment.
                        if (callback != null) {
                            callback.onResult(TGResults.CUSTOM(parseResult.getCode(), parseResult.getMessage()), getOrderInfo());
                            disconnect();
                        }
                    }
                }
            }

            @Override
            public void requestFailure(TGResult result) {
                // On a network failure the entry stays cached for a later retry, and the caller
                // gets the failure together with the local orderInfo.
                if (callback != null) {
                    callback.onResult(result, getOrderInfo());
                    disconnect();
                }
            }
        });

    }

    public void checkOrder(String orderId, final TGPayResultCallback callback) {
        try {
            // Repeats the Billing library probe from initAndRun, and here it also calls
            // disconnect.
            Class.forName("com.android.billingclient.api.BillingClient");
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                callback.onResult(TGResults.NOT_SUPPORTED_PAYMENT, null);
            }
            disconnect();
            return;
        }

        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("orderId", orderId);
        // This runs only after the server has accepted the report. Code 0 returns the server's
        // OrderInfo, and every other code, parse result and network failure returns SUCCEED with
        // the local orderInfo.
        new ApiRequester().post(ApiEndpoints.getQueryOrderUrl(), reqParams, new ApiRequester.RequestCallback() {
            @Override
            public void requestSuccess(String data) {
                OrderQueryResponse parseResult = OrderQueryResponse.parseOrderQueryResponse(data);
                if (parseResult == null) {
                    if (callback != null) {
                        callback.onResult(TGResults.SUCCEED, getOrderInfo());
                        disconnect();
                    }
                } else {
                    SessionStore sessionStore = new SessionStore();
                    if (parseResult.getCode() == 0) {
                        if (callback != null) {
                            callback.onResult(TGResults.SUCCEED, parseResult.getOrderInfo());
                            disconnect();
                        }
                    } else if (parseResult.getCode() == 922) {
                        //登录过期
                        if (callback != null) {
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);

                            TGameSDK.loginExpired();
                            //结束流程不返回支付错误
                            callback.onResult(TGResults.SUCCEED, getOrderInfo());
                            disconnect();
                        }
                    } else if (parseResult.getCode() == 924) {
                        //其他设备登录
                        if (callback != null) {
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);

                            TGameSDK.accountKickedCallback();
                            //结束流程不返回支付错误
                            callback.onResult(TGResults.SUCCEED, getOrderInfo());
                            disconnect();
                        }
                    } else if (parseResult.getCode() == 921) {
                        //用户禁封
                        if (callback != null) {
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);

                            String message = parseResult.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                message =  message.replace("\\","");
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    String reason=null;
                                    if (jsonObject.has("reason")){
                                        reason = jsonObject.getString("reason");
                                    }
                                    long expired = 0L;
                                    if (jsonObject.has("expired")){
                                        expired = jsonObject.getLong("expired");
                                    }
                                    TGameSDK.forbiddenCallback(expired, reason);
                                } catch (JSONException e) {
                                    Logger.debug("forbiddenCallback=="+"JSONException====="+e);
                                    e.printStackTrace();
                                }
                            }

                            //结束流程不返回支付错误
                            callback.onResult(TGResults.SUCCEED, getOrderInfo());
                            disconnect();
                        }
                    }else {
                        if (callback != null) {
                            callback.onResult(TGResults.SUCCEED, getOrderInfo());
                            disconnect();
                        }
                    }
                }
            }

            @Override
            public void requestFailure(TGResult result) {
                if (callback != null) {
                    callback.onResult(TGResults.SUCCEED, getOrderInfo());
                    disconnect();
                }
            }
        });

    }

    /**
     * Lazy holder: instance is created the first time getInstance touches this class.
     */
    public static class BillingManagerHolder {
        public static final BillingManager instance = new BillingManager();

        public static BillingManager getInstance(){
            return instance;
        }
    }


    /**
     * Looks up the SKU details for orderInfo's sku and hands the first result to createOrder. It
     * uses the outer billingClient directly, which the runWhenConnected path has already
     * connected.
     */
    private class PurchaseTask implements Runnable {
        private final BillingManager manager;
        private final Activity activity;
        private final TGPayResultCallback callback;

        private PurchaseTask(BillingManager manager, Activity activity, TGPayResultCallback callback) {
            this.manager = manager;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            //query sku detail
            List<String> skuList = new ArrayList<>();
            skuList.add(getOrderInfo().getSku());
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            // The query is asynchronous, and the result arrives in SkuDetailsCallback.
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsCallback(this));
        }

        private class SkuDetailsCallback implements SkuDetailsResponseListener {
            private final PurchaseTask purchaseTask;

            private SkuDetailsCallback(PurchaseTask purchaseTask) {
                this.purchaseTask = purchaseTask;
            }

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Only the first detail is used. A non-OK result, a null list or an empty list
                // gives UNKNOWN and disconnects.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    if (skuDetails != null) {
                        //create order if SkuDetails is not null
                        createOrder(purchaseTask.activity, skuDetails, purchaseTask.callback);
                    } else {
                        if (purchaseTask.callback != null) {
                            purchaseTask.callback.onResult(TGResults.UNKNOWN, null);
                            Logger.debug("querySkuDetails======>querySkuDetails error");
                        }
                        purchaseTask.manager.disconnect();
                    }
                } else {
                    if (purchaseTask.callback != null) {
                        purchaseTask.callback.onResult(TGResults.UNKNOWN, null);
                        Logger.debug("querySkuDetails======>querySkuDetails error");
                    }
                    purchaseTask.manager.disconnect();
                }
            }
        }
    }
}
