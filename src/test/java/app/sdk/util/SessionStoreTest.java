/*
 * Checks that SessionStore keeps its values in shared storage: what one instance writes, a new
 * instance reads. Orders are kept as strings in the order they were added. removeOrder drops an
 * order by its id, and an empty order list reads as null, not as an empty array.
 */
package app.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ai.infinity.game.api.TGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    @Before
    public void setUp() {
        TGameSDK.application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void keepsTokensAndUserId() {
        new SessionStore().setAccessToken("at");
        new SessionStore().setRefreshToken("rt");
        new SessionStore().setUserId("u1");
        SessionStore store = new SessionStore();
        assertEquals("at", store.getAccessToken());
        assertEquals("rt", store.getRefreshToken());
        assertEquals("u1", store.getUserId());
    }

    @Test
    public void appendsReadsAndRemovesOrders() {
        SessionStore store = new SessionStore();
        assertNull(store.getOrders());
        store.appendOrder("a", "2", "", "");
        store.appendOrder("b", "1", "ref", "tok");
        store.appendOrder("c", "2", "", "");
        // Each order is stored as id/status/ref/token. For example, ("b", "1", "ref", "tok")
        // becomes "b/1/ref/tok", and empty ref and token give "a/2//".
        assertArrayEquals(new String[]{"a/2//", "b/1/ref/tok", "c/2//"}, store.getOrders());
        store.removeOrder("b");
        assertArrayEquals(new String[]{"a/2//", "c/2//"}, store.getOrders());
        store.removeOrder("a");
        store.removeOrder("c");
        assertNull(store.getOrders());
    }
}
