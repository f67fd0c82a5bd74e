/*
 * Checks getAppConfig against three servers: the local game server started by SdkTestSupport, an
 * address with nothing listening, and a responder that always returns code 500100. Each case waits
 * on the main looper for the single callback, then inspects the result and config it captured.
 */
package ai.infinity.game.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import app.SdkTestSupport;
import app.model.AppConfig;
import app.network.ApiEndpoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TGameSDKTest {
    /**
     * Written from the callback on the main looper and read by the test thread after await.
     */
    private final AtomicReference<TGResult> result = new AtomicReference<>();
    private final AtomicReference<AppConfig> config = new AtomicReference<>();

    @Before
    public void setUp() {
        SdkTestSupport.setUp();
    }

    private void getAppConfig() {
        // Cleared so await waits for this call's answer, not an earlier one.
        result.set(null);
        TGameSDK.getAppConfig((r, c) -> {
            config.set(c);
            result.set(r);
        });
        SdkTestSupport.await(() -> result.get() != null);
    }

    @Test
    public void appConfigComesFromTheServer() {
        getAppConfig();
        // Passes only because getAppConfig hands back the shared SUCCEED instance.
        assertEquals(TGResults.SUCCEED, result.get());
        assertEquals(116, config.get().getLastBuild());
        assertEquals("1.1.16", config.get().getLastVersion());
        assertFalse(config.get().isForceUpdate());
        assertEquals(3, config.get().getApp().getAndroidLoginVersion());
        assertEquals(Arrays.asList("1", "4"), config.get().getPayment().getMethods());
        assertEquals("ai.infinity.game.payment.plugin", config.get().getPayment().getPluginPackageName());
    }

    @Test
    public void noServerGivesAFailureAndAnEmptyConfig() throws Exception {
        // setUp resets baseUrl to the game server before every test, so this change affects only
        // this test.
        ApiEndpoints.baseUrl = SdkTestSupport.noServer();
        getAppConfig();
        assertNotEquals(TGResults.SUCCEED.getCode(), result.get().getCode());
        // The empty AppConfig given on failure has no payment section.
        assertNull(config.get().getPayment());
    }

    @Test
    public void aServerErrorKeepsItsCodeAndMessage() throws Exception {
        ApiEndpoints.baseUrl = SdkTestSupport.responder(500100, "maintenance", new ArrayList<>());
        getAppConfig();
        assertEquals(500100, result.get().getCode());
        assertEquals("maintenance", result.get().getDebugMessage());
        assertNull(config.get().getPayment());
    }
}
