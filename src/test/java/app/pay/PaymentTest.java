package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGAccountCallback;
import ai.infinity.game.api.callback.TGPayResultCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;
import ai.infinity.game.sdk.pay.TGBillingPluginActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.SdkTestSupport;
import app.network.ApiEndpoints;
import app.sdk.util.SessionStore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StoreTestAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Installing a package with this name sends payment through the plugin activity instead of
     * Google Play, as the plugin test shows.
     */
    private static final String PLUGIN = "ai.infinity.game.payment.plugin";
    private final AtomicReference<TGResult> result = new AtomicReference<>();
    private final AtomicReference<OrderInfo> order = new AtomicReference<>();
    /**
     * The order is set before the result. awaitResult only watches the result, so the order is
     * already in place once a result is seen.
     */
    private final TGPayResultCallback callback = (r, o) -> {
        order.set(o);
        result.set(r);
    };
    private Activity activity;

    @Before
    public void setUp() {
        SdkTestSupport.setUp();
        // The price is 990000 micros, which is 0.99 USD and matches gem(). Without this
        // registration the stub's SKU query finds nothing and the purchase fails, as in
        // unknownSkuCreatesNoOrder.
        BillingClient.registerProduct("gem", 990000, "USD");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StoreTestAccess.setPaid(false);
    }

    private void awaitResult() {
        SdkTestSupport.await(() -> result.get() != null);
    }

    private static TGSkuDetails gem() {
        TGSkuDetails sku = new TGSkuDetails();
        sku.setSku("gem");
        sku.setDescription("100 gems");
        sku.setPrice(0.99);
        sku.setCurrency("USD");
        return sku;
    }

    @Test
    public void unpaidGooglePlayPurchaseIsReportedCanceled() {
        // No plugin is installed and the stub is unpaid, so the Play flow ends in USER_CANCELED.
        // It is still reported as SUCCEED, with the order in status "2".
        PayFacade.getInstance().pay(activity, gem(), callback);
        awaitResult();
        assertEquals(TGResults.SUCCEED, result.get());
        assertEquals("2", order.get().getStatus());
        assertEquals("gem", order.get().getSku());
        assertEquals("0.99", order.get().getAmount());
        assertEquals("USD", order.get().getCurrency());
        assertEquals("100 gems", order.get().getDesc());
        // After the result is reported, no order is left waiting in the session store.
        assertNull(new SessionStore().getOrders());

        // The result is cleared so that awaitResult waits for the second purchase instead of
        // returning at once on the first result.
        result.set(null);
        BillingManager.getInstance().payWithSku(activity, "gem", callback);
        awaitResult();
        assertEquals(TGResults.SUCCEED, result.get());
        assertEquals("2", order.get().getStatus());
    }

    @Test
    public void paidGooglePlayPurchaseIsConsumedAndReported() {
        StoreTestAccess.setPaid(true);
        PayFacade.getInstance().pay(activity, gem(), callback);
        awaitResult();
        assertEquals(TGResults.SUCCEED, result.get());
        assertEquals("1", order.get().getStatus());
        // The order reference is the stub's Purchase order id, which is built as "GPA." plus
        // System.nanoTime().
        assertTrue(order.get().getOrderRef().startsWith("GPA."));
        assertNull(new SessionStore().getOrders());
    }

    @Test
    public void unknownSkuCreatesNoOrder() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        // The responder records every request path, so an empty list at the end shows that no
        // request, and hence no order, reached the server.
        ApiEndpoints.baseUrl = SdkTestSupport.responder(0, "ok", paths);
        BillingManager.getInstance().startPurchase(activity, "no_such_sku", "", callback);
        awaitResult();
        assertEquals(TGResults.UNKNOWN, result.get());
        assertTrue(paths.isEmpty());
    }

    @Test
    public void payWithOrderReportsThatOrder() {
        String orderId = SdkTestSupport.createOrder("gem");
        OrderInfo existing = new OrderInfo();
        existing.setOrderId(orderId);
        existing.setSku("gem");
        StoreTestAccess.setPaid(true);
        // payWithOrder must report the id of the given order rather than create a new one.
        BillingManager.getInstance().payWithOrder(activity, existing, callback);
        awaitResult();
        assertEquals(TGResults.SUCCEED, result.get());
        assertEquals(orderId, order.get().getOrderId());
        assertEquals("1", order.get().getStatus());
    }

    @Test
    public void pendingOrdersAreReportedAgainAndRemoved() {
        String canceled = SdkTestSupport.createOrder("gem");
        String paid = SdkTestSupport.createOrder("gem");
        SessionStore store = new SessionStore();
        // One canceled order and one paid order with a ref and token are saved as pending, as an
        // interrupted report would leave them.
        store.appendOrder(canceled, "2", "", "");
        store.appendOrder(paid, "1", "ref", "tok");
        BillingManager.getInstance().reportPendingOrders();
        // reportPendingOrders works asynchronously, so the test waits until the store is empty
        // before it queries the server for each order's state.
        SdkTestSupport.await(() -> store.getOrders() == null);
        assertEquals("2", SdkTestSupport.queryOrder(canceled).getStatus());
        OrderInfo paidOrder = SdkTestSupport.queryOrder(paid);
        assertEquals("1", paidOrder.getStatus());
        assertEquals("ref", paidOrder.getOrderRef());
    }

    @Test
    public void pluginPaymentRunsThroughThePluginActivity() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = PLUGIN;
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = PLUGIN;
        // Once the plugin package is installed, the same pay call starts TGBillingPluginActivity
        // instead of the Play flow.
        shadowOf(activity.getPackageManager()).installPackage(plugin);

        PayFacade.getInstance().pay(activity, gem(), callback);
        ShadowActivity game = shadowOf(activity);
        // The activity is started asynchronously, so the test polls for it before taking it off
        // the list.
        SdkTestSupport.await(() -> game.peekNextStartedActivity() != null);
        Intent started = game.getNextStartedActivity();
        // Robolectric keeps one list of started activities for all of them: drop the one above.
        game.getNextStartedActivityForResult();
        assertEquals(TGBillingPluginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("gem", ((TGSkuDetails) started.getSerializableExtra("skuDetails")).getSku());

        // Creating the plugin activity with the intent it was started with makes it launch the
        // billing request for a result. The test then waits for that request.
        TGBillingPluginActivity pluginActivity = Robolectric.buildActivity(TGBillingPluginActivity.class, started).create().get();
        ShadowActivity shadowPlugin = shadowOf(pluginActivity);
        SdkTestSupport.await(() -> shadowPlugin.peekNextStartedActivityForResult() != null);
        Intent billing = shadowPlugin.getNextStartedActivityForResult().intent;
        assertEquals("payment://" + PLUGIN + "/billing?sku=gem", billing.getDataString());

        // This stands in for the plugin answering RESULT_OK. The order ref comes from the
        // "orderRef" extra, while the amount still comes from the SKU details.
        shadowPlugin.receiveResult(billing, Activity.RESULT_OK,
                new Intent().putExtra("purchaseToken", "tok").putExtra("orderRef", "ref"));
        awaitResult();
        assertEquals(TGResults.SUCCEED, result.get());
        assertEquals("1", order.get().getStatus());
        assertEquals("ref", order.get().getOrderRef());
        assertEquals("0.99", order.get().getAmount());
        assertTrue(pluginActivity.isFinishing());
    }

    @Test
    public void pluginActivityWithoutSkuDetailsReportsParameterError() {
        // The callback is set directly because no pay call ran to set it. The missing skuDetails
        // extra is reported during create, so the result is checked without waiting.
        PayFacade.getInstance().resultCallback = callback;
        TGBillingPluginActivity pluginActivity = Robolectric.buildActivity(TGBillingPluginActivity.class, new Intent()).create().get();
        assertEquals(TGResults.PARAMETER_ERROR, result.get());
        assertTrue(pluginActivity.isFinishing());
    }

    @Test
    public void accountNoticesClearTheSessionAndReachTheAccountCallback() throws Exception {
        List<String> notices = new ArrayList<>();
        TGameSDK.accountCallback = new TGAccountCallback() {
            @Override
            public void onLoginExpired() {
                notices.add("expired");
            }

            @Override
            public void onAccountKicked() {
                notices.add("kicked");
            }

            @Override
            public void onForbidden(long expired, String reason) {
                notices.add("forbidden " + expired + " " + reason);
            }
        };
        // The three arrays pair up by index. For example, code 921 must give FORBIDDEN and call
        // onForbidden with the expired value and reason from the responder's body.
        int[] codes = {922, 924, 921};
        TGResult[] results = {TGResults.UNAUTHORIZE, TGResults.UNAUTHORIZE, TGResults.FORBIDDEN};
        String[] expected = {"expired", "kicked", "forbidden 1700000000 cheating"};
        for (int i = 0; i < codes.length; i++) {
            // The user id and token are set again on each pass because every one of these codes
            // must clear them, as the asserts below check.
            new SessionStore().setUserId("u1");
            new SessionStore().setAccessToken("at");
            ApiEndpoints.baseUrl = SdkTestSupport.responder(codes[i], "{\"reason\":\"cheating\",\"expired\":1700000000}", new ArrayList<>());
            result.set(null);
            BillingManager.getInstance().startPurchase(activity, "gem", "", callback);
            awaitResult();
            assertEquals(results[i], result.get());
            // Each pass adds exactly one notice, so notice i belongs to code i.
            assertEquals(expected[i], notices.get(i));
            assertEquals("", new SessionStore().getUserId());
            assertEquals("", new SessionStore().getAccessToken());
        }
        // accountCallback is static, so it is reset here to keep it out of later tests.
        TGameSDK.accountCallback = null;
    }
}
