/*
 * Runs one purchase as an invisible step between the game and an external payment plugin,
 * delivering the outcome through PayFacade's shared result callback. onCreate reads the SKU extra
 * and fills the orderInfo field, then createOrder asks the server for an order ID. On success,
 * launchPaymentIntent opens the plugin by URI. The plugin's result comes back in onActivityResult,
 * which reportOrderStatus sends to the server; when the server accepts it, queryOrderStatus
 * fetches the final order. Each branch that ends the flow notifies the callback, if there is one,
 * and calls finish. The orderInfo field is the state shared along this chain, and most results
 * hand it back to the caller.
 */
package ai.infinity.game.sdk.pay;

import app.model.OrderQueryResponse;
import app.model.PayResponse;
import app.network.ApiEndpoints;
import app.network.ApiRequester;
import app.pay.PayFacade;
import app.response.BaseResponse;
import app.sdk.util.Logger;
import app.sdk.util.SessionStore;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGPayResultCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TGBillingPluginActivity extends Activity {

    /**
     * Must match between startActivityForResult in launchPaymentIntent and the check in
     * onActivityResult; results with any other request code are ignored.
     */
    private static final int BILLING_REQ_CODE = 6668;
    /**
     * Created in the constructor, so it is never null. The order ID stays null until createOrder
     * gets one from the server.
     */
    private OrderInfo orderInfo;

    public TGBillingPluginActivity() {
        orderInfo=new OrderInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode ==BILLING_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The plugin is expected to return purchaseToken and orderRef extras; if either is
                // missing or empty, reportOrderStatus leaves it out of the request.
                String purchaseToken = data.getStringExtra("purchaseToken");
                String orderRef = data.getStringExtra("orderRef");
                reportOrderStatus(orderInfo.getOrderId(),"1",orderRef,purchaseToken, PayFacade.getInstance().getResultCallback());
            }else {
                // Every non-OK result, including a user cancel, is reported as status "2" with no
                // reference or token.
                reportOrderStatus(orderInfo.getOrderId(),"2",null,null,PayFacade.getInstance().getResultCallback());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the skuDetails extra the flow stops here with PARAMETER_ERROR and no network
        // call.
        TGSkuDetails skuDetails = (TGSkuDetails) getIntent().getSerializableExtra("skuDetails");
        if (skuDetails==null){
            PayFacade.getInstance().getResultCallback().onResult(TGResults.PARAMETER_ERROR,null);
            this.finish();
        }else {
            // The description must be stored before createOrder runs, because createOrder reads it
            // from orderInfo to decide whether to send desc.
            orderInfo.setDesc(skuDetails.getDescription());
            orderInfo.setEnv(TGameSDK.PAY_ENV+"");
            orderInfo.setSku(skuDetails.getSku());
            orderInfo.setAmount(skuDetails.getPrice()+"");
            orderInfo.setCurrency(skuDetails.getCurrency());
            createOrder(this,skuDetails, PayFacade.getInstance().getResultCallback());
        }
    }

    /**
     * 唤起谷歌支付插件授权页面（购买该商品）
     *
     * @param sku 商品Sku
     */
    private void launchPaymentIntent(String sku) {
        // Config arrives through a callback. If it has no payment section, nothing is launched, no
        // result is delivered and the activity stays open.
        TGameSDK.getAppConfig((result, config) -> {
            if (config.getPayment() != null) {
                try {
                    Intent intent = new Intent();
                    Uri uri = new Uri.Builder()
                            .scheme("payment")
                            .authority(config.getPayment().getPluginPackageName())
                            .appendPath("billing")
                            .appendQueryParameter("sku", sku)
                            .build();
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, BILLING_REQ_CODE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建订单
     */
    public void createOrder(Activity activity,TGSkuDetails skuDetails, TGPayResultCallback payCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", "1");
        map.put("env", TGameSDK.PAY_ENV);
        map.put("sku", skuDetails.getSku());
        map.put("amount", skuDetails.getPrice());
        map.put("currency", skuDetails.getCurrency());
        if (!TextUtils.isEmpty(orderInfo.getDesc())) {
            map.put("desc",orderInfo.getDesc());
        }
        // Every parsed outcome finishes the activity except the one that launches the plugin,
        // which keeps the activity alive to receive onActivityResult.
        new ApiRequester().post(ApiEndpoints.getCreateOrderUrl(), map, new ApiRequester.RequestCallback() {
            @Override
            public void requestSuccess(String data) {
                PayResponse payResponse = PayResponse.parsePayResponse(data);
                if (payResponse != null) {
                    // Used only when the code is not 0, and then handed to handleErrorResponse to
                    // clear the saved login.
                    SessionStore sessionStore = new SessionStore();
                    if (payResponse.getCode() == 0) {
                        // A code of 0 without an order ID is treated like an unparseable reply and
                        // reported as DATA_EXCEPTIONS.
                        if (payResponse.getOrderId() != null) {
                            getOrderInfo().setOrderId(payResponse.getOrderId());
                            launchPaymentIntent(skuDetails.getSku());
                        } else {
                            if (payCallback != null)
                                payCallback.onResult(TGResults.DATA_EXCEPTIONS,null);
                            TGBillingPluginActivity.this.finish();
                        }
                    }else {
                        handleErrorResponse(payResponse, sessionStore, payCallback);
                        TGBillingPluginActivity.this.finish();
                    }
                }else {
                    if (payCallback != null)
                        payCallback.onResult(TGResults.DATA_EXCEPTIONS,null);
                    TGBillingPluginActivity.this.finish();
                }
            }

            @Override
            public void requestFailure(TGResult result) {
                // A network failure passes the requester's own result through unchanged, with no
                // order info.
                if (payCallback != null) {
                    payCallback.onResult(result,null);
                }
                TGBillingPluginActivity.this.finish();
            }
        });
    }

    /**
     * 处理创建订单返回的错误码
     */
    private void handleErrorResponse(PayResponse response,SessionStore sessionStore, TGPayResultCallback payCallback) {
        // Codes 922, 924 and 921 each clear the saved session (user ID and both tokens emptied,
        // expire time -1, login type 0) before notifying TGameSDK. 922 and 924 then report
        // UNAUTHORIZE, and 921 reports FORBIDDEN. This method never finishes the activity;
        // createOrder does that after calling it.
        if (response.getCode() == 922) {
            sessionStore.setUserId("");
            sessionStore.setExpireTime(-1L);
            sessionStore.setAccessToken("");
            sessionStore.setRefreshToken("");
            sessionStore.setLoginType(0);
            TGameSDK.loginExpired();
            if (payCallback != null)
                payCallback.onResult(TGResults.UNAUTHORIZE,null);
        }else if (response.getCode() == 924) {
            sessionStore.setUserId("");
            sessionStore.setExpireTime(-1L);
            sessionStore.setAccessToken("");
            sessionStore.setRefreshToken("");
            sessionStore.setLoginType(0);
            TGameSDK.accountKickedCallback();
            if (payCallback != null)
                payCallback.onResult(TGResults.UNAUTHORIZE,null);
        }else if (response.getCode() == 921) {
            sessionStore.setUserId("");
            sessionStore.setExpireTime(-1L);
            sessionStore.setAccessToken("");
            sessionStore.setRefreshToken("");
            sessionStore.setLoginType(0);
            String message = response.getMessage();
            if (!TextUtils.isEmpty(message)){
                // Every backslash is removed so that an escaped JSON message parses. For example,
                // {\"reason\":\"x\",\"expired\":5} becomes {"reason":"x","expired":5} and leads to
                // forbiddenCallback(5, "x"). Backslashes inside values are stripped too.
                message=message.replace("\\","");
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String reason=null;
                    if (jsonObject!=null&&jsonObject.has("reason")) {
                        reason=jsonObject.getString("reason");
                    }
                    // A missing expired key gives 0 and a missing reason gives null. If the
                    // message is empty or is not JSON, forbiddenCallback is skipped, but FORBIDDEN
                    // is still reported.
                    long expired=0;
                    if (jsonObject!=null&&jsonObject.has("expired")) {
                        expired=jsonObject.getLong("expired");
                    }
                    TGameSDK.forbiddenCallback(expired,reason);
                } catch (JSONException e) {
                    Logger.debug("forbiddenCallback==JSONException====="+e);
                    e.printStackTrace();
                }
            }
            if (payCallback != null)
                payCallback.onResult(TGResults.FORBIDDEN,null);
        } else  {
            // Any other non-zero code reaches the caller as a custom result carrying the server's
            // code and message.
            if (payCallback != null)
                payCallback.onResult(TGResults.CUSTOM(response.getCode(), response.getMessage()),null);
        }
    }

    /**
     * 上报订单状态
     *
     * @param orderId      订单ID
     * @param status       成功/失败
     * @param orderRef     订单引用
     * @param orderToken   订单第三方token
     * @param payCallback  支付回调
     */
    public void reportOrderStatus(String orderId, String status ,String orderRef ,String orderToken, TGPayResultCallback payCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("status", status);
        if (!TextUtils.isEmpty(orderRef)) {
            map.put("orderRef",orderRef);
        }
        if (!TextUtils.isEmpty(orderToken)) {
            map.put("orderToken",orderToken);
        }
        // orderInfo is updated only when a callback exists. A null orderRef becomes the text
        // "null"; for example, the failure path stores status "2" and orderRef "null".
        if (payCallback!=null) {
            orderInfo.setStatus(status);
            orderInfo.setOrderRef(orderRef+"");
        }
        new ApiRequester().post(ApiEndpoints.getReportOrderUrl(), map, new ApiRequester.RequestCallback() {
            @Override
            public void requestSuccess(String data) {
                BaseResponse paymentResponse = BaseResponse.parseBaseResponse(data);
                // A reply that cannot be parsed is still reported as SUCCEED with the local
                // orderInfo.
                if (paymentResponse == null) {
                    if (payCallback != null)
                        payCallback.onResult(TGResults.SUCCEED, getOrderInfo());
                    TGBillingPluginActivity.this.finish();
                    return;
                }
                SessionStore sessionStore = new SessionStore();
                // Codes 0 and 255002 both drop the cached order from SessionStore and go on to the
                // query, which finishes the activity. With no callback, the query is skipped and
                // finish is not called here.
                if (paymentResponse.getCode() == 0) {
                    sessionStore.removeOrder(orderId);
                    if (payCallback != null){
                        queryOrderStatus(orderId,payCallback);
                    }
                } else if (paymentResponse.getCode() == 255002){//删除本地订单缓存信息
                    sessionStore.removeOrder(orderId);
                    if (payCallback != null){
                        queryOrderStatus(orderId,payCallback);
                    }
                }else if (paymentResponse.getCode() == 922) {
                    if (payCallback != null){
                        sessionStore.setUserId("");
                        sessionStore.setExpireTime(-1L);
                        sessionStore.setAccessToken("");
                        sessionStore.setRefreshToken("");
                        sessionStore.setLoginType(0);
                        TGameSDK.loginExpired();
                        payCallback.onResult(TGResults.SUCCEED, getOrderInfo());
                    }
                    TGBillingPluginActivity.this.finish();
                }else if (paymentResponse.getCode() == 924) {
                    if (payCallback != null){
                        sessionStore.setUserId("");
                        sessionStore.setExpireTime(-1L);
                        sessionStore.setAccessToken("");
                        sessionStore.setRefreshToken("");
                        sessionStore.setLoginType(0);
                        TGameSDK.accountKickedCallback();
                        payCallback.onResult(TGResults.SUCCEED, getOrderInfo());
                    }
                    TGBillingPluginActivity.this.finish();
                }else if (paymentResponse.getCode() == 921) {
                    if (payCallback != null){
                        sessionStore.setUserId("");
                        sessionStore.setExpireTime(-1L);
                        sessionStore.setAccessToken("");
                        sessionStore.setRefreshToken("");
                        sessionStore.setLoginType(0);
                        String message = paymentResponse.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            message=message.replace("\\","");
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                String reason=null;
                                if (jsonObject!=null&&jsonObject.has("reason")) {
                                    reason=jsonObject.getString("reason");
                                }
                                long expired=0;
                                if (jsonObject!=null&&jsonObject.has("expired")) {
                                    expired=jsonObject.getLong("expired");
                                }
                                TGameSDK.forbiddenCallback(expired,reason);
                            } catch (JSONException e) {
                                Logger.debug("forbiddenCallback==JSONException====="+e);
                                e.printStackTrace();
                            }
                        }
                        payCallback.onResult(TGResults.SUCCEED, getOrderInfo());
                    }
                    TGBillingPluginActivity.this.finish();
                } else  {
                    // Other codes return a custom result built from the server's code and message,
                    // together with the local orderInfo.
                    if (payCallback != null)
                        payCallback.onResult(TGResults.CUSTOM(paymentResponse.getCode(),paymentResponse.getMessage()),getOrderInfo());
                    TGBillingPluginActivity.this.finish();
                }
            }

            @Override
            public void requestFailure(TGResult result) {
                if (payCallback != null) {
                    payCallback.onResult(result, getOrderInfo());
                }
                TGBillingPluginActivity.this.finish();
            }
        });
    }

    /**
     * 查询订单状态
     *
     * @param orderId      订单ID
     * @param payCallback  支付回调
     */
    public void queryOrderStatus(String orderId, TGPayResultCallback payCallback) {
        try {
            // Checks at run time whether the Play Billing client class is on the classpath. If it
            // is absent, the flow ends with NOT_SUPPORTED_PAYMENT even though the report has
            // already been accepted.
            Class.forName("com.android.billingclient.api.BillingClient");
        } catch (ClassNotFoundException e) {
            if (payCallback != null)
                payCallback.onResult(TGResults.NOT_SUPPORTED_PAYMENT,null);
            TGBillingPluginActivity.this.finish();
            return;
        }
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", orderId);
            new ApiRequester().post(ApiEndpoints.getQueryOrderUrl(), map, new ApiRequester.RequestCallback() {
                @Override
                public void requestSuccess(String data) {
                    OrderQueryResponse orderQueryResponse = OrderQueryResponse.parseOrderQueryResponse(data);
                    // Only a code of 0 returns the server's own order info. Every other outcome
                    // here, including an unparseable reply, unknown codes and a request failure,
                    // reports SUCCEED with the locally built orderInfo.
                    if (orderQueryResponse == null) {
                        if (payCallback != null)
                            payCallback.onResult(TGResults.SUCCEED,getOrderInfo());
                        TGBillingPluginActivity.this.finish();
                        return;
                    }
                    SessionStore sessionStore = new SessionStore();
                    if (orderQueryResponse.getCode() == 0) {
                        if (payCallback != null)
                            payCallback.onResult(TGResults.SUCCEED,orderQueryResponse.getOrderInfo());
                        TGBillingPluginActivity.this.finish();
                    } else if (orderQueryResponse.getCode() == 922) {
                        // Same session clearing and TGameSDK hooks as in reportOrderStatus, again
                        // applied only when a callback exists.
                        if (payCallback != null){
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);
                            TGameSDK.loginExpired();
                            payCallback.onResult(TGResults.SUCCEED, getOrderInfo());
                        }
                        TGBillingPluginActivity.this.finish();
                    }else if (orderQueryResponse.getCode() == 924) {
                        if (payCallback != null){
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);
                            TGameSDK.accountKickedCallback();
                            payCallback.onResult(TGResults.SUCCEED, getOrderInfo());
                        }
                        TGBillingPluginActivity.this.finish();
                    }else if (orderQueryResponse.getCode() == 921) {
                        if (payCallback != null){
                            sessionStore.setUserId("");
                            sessionStore.setExpireTime(-1L);
                            sessionStore.setAccessToken("");
                            sessionStore.setRefreshToken("");
                            sessionStore.setLoginType(0);
                            String message = orderQueryResponse.getMessage();
                            if (!TextUtils.isEmpty(message)){
                                message=message.replace("\\","");
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    String reason=null;
                                    if (jsonObject!=null&&jsonObject.has("reason")) {
                                        reason=jsonObject.getString("reason");
                                    }
                                    long expired=0;
                                    if (jsonObject!=null&&jsonObject.has("expired")) {
                                        expired=jsonObject.getLong("expired");
                                    }
                                    TGameSDK.forbiddenCallback(expired,reason);
                                } catch (JSONException e) {
                                    Logger.debug("forbiddenCallback==JSONException====="+e);
                                    e.printStackTrace();
                                }
                            }
                            payCallback.onResult(TGResults.SUCCEED, getOrderInfo());
                        }
                        TGBillingPluginActivity.this.finish();
                    } else {
                        if (payCallback != null)
                            payCallback.onResult(TGResults.SUCCEED,getOrderInfo());
                        TGBillingPluginActivity.this.finish();
                    }
                }

                @Override
                public void requestFailure(TGResult result) {
                    if (payCallback != null)
                        payCallback.onResult(TGResults.SUCCEED,getOrderInfo());
                    TGBillingPluginActivity.this.finish();
                }
            });

    }

    /**
     * Returns the field itself, so the callback receives the same instance the activity has been
     * filling in.
     */
    private OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
