/*
 * Drives the SDK as a game would: it sets TGameSDK's static state, reports init, tracks events and
 * fetches the config. Then it pays twice, first with no payment plug-in installed and then with
 * one. Each answer goes through print, which bumps a counter, and awaitAnswers idles the main
 * looper until the counter reaches a running total, so each step's callback arrives before the
 * next step starts.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGAccountCallback;
import ai.infinity.game.api.callback.TGPayResultCallback;
import ai.infinity.game.api.callback.TrackEventCallback;
import ai.infinity.game.sdk.pay.TGBillingPluginActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.analytics.EventReporter;
import app.analytics.EventTracker;
import app.analytics.FirebaseEventLogger;
import app.network.ApiEndpoints;
import app.pay.PayFacade;

import com.android.billingclient.api.BillingClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * A game's part: starts the SDK against the server stand-in (see README) and prints what each call
 * gives. Not a test: run it with -Dtest=GameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Counts print calls, synchronous ones included; account events print directly and are not
     * counted.
     */
    private final AtomicInteger answers = new AtomicInteger();

    private void print(String line) {
        System.out.println("EXAMPLE " + line);
        answers.incrementAndGet();
    }

    /**
     * count is cumulative over the whole run, not per step.
     */
    private void awaitAnswers(int count) {
        SdkTestSupport.await(() -> answers.get() >= count);
    }

    @Test
    public void run() {
        // Sends Android Log output to the console, so the SDK's own logs appear among the example
        // lines.
        ShadowLog.stream = System.out;
        TGameSDK.application = RuntimeEnvironment.getApplication();
        TGameSDK.isShowLog = true;
        // A -Dserver property points the run at a different server than the local default.
        ApiEndpoints.baseUrl = System.getProperty("server", "http://127.0.0.1:8080");
        TGameSDK.accountCallback = new TGAccountCallback() {
            @Override
            public void onLoginExpired() {
                System.out.println("EXAMPLE account: login expired");
            }

            @Override
            public void onAccountKicked() {
                System.out.println("EXAMPLE account: signed in elsewhere");
            }

            @Override
            public void onForbidden(long expired, String reason) {
                System.out.println("EXAMPLE account: forbidden until " + expired + ": " + reason);
            }
        };

        EventReporter.reportInit(result -> print("init: " + result));
        awaitAnswers(1);

        Map<String, Object> properties = new HashMap<>();
        properties.put("level", 5);
        EventTracker.getInstance().trackEvent("level_up", properties, new TrackEventCallback() {
            @Override
            public void onTrackSuccess() {
                print("trackEvent level_up: success");
            }

            @Override
            public void onTrackFailed(String message) {
                print("trackEvent level_up: failed: " + message);
            }
        });
        // Two answers so far: init and the tracked event.
        awaitAnswers(2);
        // This call and the next have no callbacks; the two prints after them bring the count to
        // four.
        EventTracker.getInstance().trackPurchase("gem_100", 0.99, "USD", "o-1", "game-1", "player-1", "3");
        print("AppsFlyer af_purchase sent");
        new FirebaseEventLogger().logLogin("player-1", "3");
        print("Firebase login logged");

        TGameSDK.getAppConfig((result, config) -> print("config: " + result + ", last version " + config.getLastVersion()
                + ", plug-in " + (config.getPayment() == null ? null : config.getPayment().getPluginPackageName())));
        // The config answer makes five; getPayment is checked for null because a failed fetch
        // gives an empty AppConfig.
        awaitAnswers(5);

        // Registers the gem_100 sku with BillingClient before either pay call.
        BillingClient.registerProduct("gem_100", 990000, "USD");
        TGSkuDetails gems = new TGSkuDetails();
        gems.setSku("gem_100");
        gems.setDescription("100 gems");
        gems.setPrice(0.99);
        gems.setCurrency("USD");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TGPayResultCallback payResult = (result, order) -> print("pay: " + result + ", " + order);
        PayFacade.getInstance().pay(game, gems, payResult);
        // Six: the first pay's result.
        awaitAnswers(6);

        // The payment plug-in is installed: pay goes through TGBillingPluginActivity, and the
        // example answers for the plug-in.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "ai.infinity.game.payment.plugin";
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        // Makes the package visible to the activity's package manager before the second pay.
        shadowOf(game.getPackageManager()).installPackage(plugin);
        PayFacade.getInstance().pay(game, gems, payResult);
        ShadowActivity shadowGame = shadowOf(game);
        // Waits, idling the looper, until the game activity has recorded a start.
        SdkTestSupport.await(() -> shadowGame.peekNextStartedActivity() != null);
        Intent started = shadowGame.getNextStartedActivity();
        // Also drops any for-result record of the same start from the game's queue.
        shadowGame.getNextStartedActivityForResult();
        // Only create() runs, and the wait below shows that this is enough for the billing
        // activity to ask the plug-in for a result.
        TGBillingPluginActivity billing = Robolectric.buildActivity(TGBillingPluginActivity.class, started).create().get();
        ShadowActivity shadowBilling = shadowOf(billing);
        SdkTestSupport.await(() -> shadowBilling.peekNextStartedActivityForResult() != null);
        Intent pluginIntent = shadowBilling.getNextStartedActivityForResult().intent;
        System.out.println("EXAMPLE plug-in asked: " + pluginIntent.getData());
        // Feeds the billing activity a RESULT_OK reply with purchaseToken and orderRef extras, as
        // the plug-in would return.
        shadowBilling.receiveResult(pluginIntent, Activity.RESULT_OK,
                new Intent().putExtra("purchaseToken", "plugin-token-1").putExtra("orderRef", "plugin-ref-1"));
        // Seven: the second pay's result.
        awaitAnswers(7);
    }
}
