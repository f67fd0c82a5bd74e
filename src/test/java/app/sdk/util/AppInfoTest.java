/*
 * Checks the AppInfo helpers under Robolectric: the manifest label and version, a stable device
 * id, the expiry check, the last-five-digits arithmetic, random digit strings, grant-URL encoding,
 * package lookup, payment-platform lookup, and delivery of the advertising id. setUp gives
 * TGameSDK the Robolectric application before each test.
 */
package app.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.sdk.pay.TGPaymentPlatform;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import app.SdkTestSupport;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TGameSDK.application = app;
    }

    @Test
    public void readsLabelAndVersionFromTheManifest() {
        assertEquals("Infinity Game", AppInfo.getAppLabel(app));
        assertEquals("1.1.16(1)", AppInfo.getVersionString(app));

        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // With labelRes cleared, the label must come from nonLocalizedLabel instead of a string
        // resource.
        info.labelRes = 0;
        info.nonLocalizedLabel = "Literal Game";
        assertEquals("Literal Game", AppInfo.getAppLabel(app));
    }

    @Test
    public void keepsTheDeviceIdAcrossCalls() {
        String deviceId = AppInfo.getDeviceId();
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, AppInfo.getDeviceId());
    }

    @Test
    public void timeAndDigitRules() {
        assertTrue(AppInfo.isExpired(System.currentTimeMillis() - 1000));
        assertFalse(AppInfo.isExpired(System.currentTimeMillis() + 60000));
        // The last five decimal digits are returned as an int: 1234567 gives 34567, and 1200042
        // gives 00042, which is 42 once the leading zeros fall away.
        assertEquals(34567, AppInfo.getLast5Digits(1234567L));
        assertEquals(42, AppInfo.getLast5Digits(1200042L));
        assertTrue(DigitGenerator.randomDigits(6).matches("[0-9]{6}"));
        // A length of zero gives an empty string, not null.
        assertEquals("", DigitGenerator.randomDigits(0));
    }

    @Test
    public void grantUrlEncodesStateAndRedirectTwice() {
        String url = AppInfo.buildGrantUrl("cid", "a b", "x://y");
        assertTrue(url.startsWith(AppInfo.getBaseUrl() + "me.botim.open.authorizer%2Fgrant.html%23%21%3Fclient_id%3Dcid"));
        assertTrue(url.contains("%26state%3Da%2Bb"));
        assertTrue(url.endsWith("%26redirect_uri%3Dx%253A%252F%252Fy"));
    }

    @Test
    public void findsInstalledPackagesAndPaymentPlatforms() {
        assertTrue(AppInfo.isPackageInstalled(app, app.getPackageName()));
        assertFalse(AppInfo.isPackageInstalled(app, "no.such.package"));
        // A null package name must give false rather than throw.
        assertFalse(AppInfo.isPackageInstalled(app, null));
        assertSame(TGPaymentPlatform.PAY_BY, TGPaymentPlatform.getPaymentPlatform("4"));
        assertNull(TGPaymentPlatform.getPaymentPlatform("9"));
    }

    @Test
    public void advertisingIdReachesTheCallbackOnTheMainLooper() {
        AtomicReference<String> adId = new AtomicReference<>();
        // The callback checks for itself that it runs on the main looper. The fetch is
        // asynchronous, so the test polls for the value.
        AppInfo.fetchAdvertisingId(result -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            adId.set(result);
        });
        SdkTestSupport.await(() -> adId.get() != null);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), adId.get());
    }
}
