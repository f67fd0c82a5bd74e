/*
 * Checks what the analytics helpers send by reading Robolectric's captured Log output by tag:
 * AppsFlyer for EventTracker, FirebaseAnalytics for FirebaseEventLogger, and the game server's log
 * for custom events. The last test drives EventReporter.reportInit against the shared server, a
 * responder and an address with nothing listening.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.infinity.game.api.callback.TrackEventCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import app.SdkTestSupport;
import app.network.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() {
        // Points ApiEndpoints at the shared server, undoing baseUrl changes from an earlier test.
        SdkTestSupport.setUp();
    }

    /**
     * Returns only the message texts, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void gameEventsReachAppsFlyerUnderTheirNames() {
        EventTracker tracker = EventTracker.getInstance();
        Map<String, Object> rank = new HashMap<>();
        rank.put("af_rank", 3);
        tracker.trackLogin("u1", "3");
        tracker.trackActivity("act", "join", "u1", "3");
        tracker.trackReward("r1", "u1", "3");
        tracker.trackRank(rank);
        // trackGuide gets the same map, hence af_rank=3 again under af_guide.
        tracker.trackGuide(rank);
        tracker.trackVipInfo(5, "u1", "3");
        tracker.trackPurchase("gem", 0.99, "USD", "o1", "g1", "u1", "3");
        tracker.trackAdClick("ad1", "u1", "3");
        List<String> events = logs("AppsFlyer");
        // Read in pairs: entry 2*i is the expected event name and 2*i+1 a substring of its
        // parameters, e.g. i = 6 expects "af_purchase {" and "af_revenue=0.99".
        String[] expected = {"af_login", "af_user_uid=u1", "af_activity", "af_activity_action=join", "af_reward", "af_reward_id=r1",
                "af_rank", "af_rank=3", "af_guide", "af_rank=3", "af_vip_info", "af_user_vip=5", "af_purchase", "af_revenue=0.99",
                "af_ad_click", "af_ad_id=ad1"};
        // Counts every AppsFlyer line logged in this test, so each of the eight tracker calls must
        // log exactly once.
        assertEquals(8, events.size());
        for (int i = 0; i < events.size(); i++) {
            assertTrue(events.get(i), events.get(i).startsWith(expected[2 * i] + " {"));
            assertTrue(events.get(i), events.get(i).contains(expected[2 * i + 1]));
        }
    }

    @Test
    public void firebaseHearsUserPropertiesLoginAndShare() {
        FirebaseEventLogger logger = new FirebaseEventLogger();
        logger.setUserProperties("u1", "20", "1", "3");
        logger.logLogin("u1", "3");
        logger.logShare("u1", "mail", null);
        // Order matters: three user properties follow the first userId line, and logLogin logs
        // userId again before its event; the codes "1" and "3" are expected to appear as male and
        // Google.
        assertEquals(List.of("userId u1", "userProperty Age=20", "userProperty Gender=male", "userProperty third_type=Google",
                "userId u1", "event login {game=Infinity Game, game_login_type=Infinity Game-Google, login_type=Google}",
                "event share {event_category=Infinity Game, event_label=mail, game_target=Infinity Game-mail, "
                        + "game_type=Infinity Game-null, game_type_target=Infinity Game-null-mail, game_user_id=Infinity Game-u1, "
                        + "game_user_id_type=Infinity Game-u1-null, userId=u1, user_id_type=u1-null}"), logs("FirebaseAnalytics"));
        // logLogin is expected to log to AppsFlyer as well.
        assertTrue(logs("AppsFlyer").get(0).startsWith("af_login {"));
    }

    @Test
    public void customEventsReachTheServerAndAppsFlyer() throws Exception {
        List<String> outcome = new ArrayList<>();
        TrackEventCallback callback = new TrackEventCallback() {
            @Override
            public void onTrackSuccess() {
                outcome.add("success");
            }

            @Override
            public void onTrackFailed(String message) {
                outcome.add("failed: " + message);
            }
        };
        Map<String, Object> properties = new HashMap<>();
        properties.put("level", 5);
        EventTracker.getInstance().trackEvent("level_up", properties, callback);
        // An empty name with null properties is expected to fail with "event name is empty".
        EventTracker.getInstance().trackEvent("", null, callback);
        // The two answers may arrive in either order, hence contains rather than index checks.
        SdkTestSupport.await(() -> outcome.size() == 2);
        assertTrue(outcome.contains("success"));
        assertTrue(outcome.contains("failed: event name is empty"));
        // The server process logged the event with its properties as JSON.
        assertTrue(SdkTestSupport.serverLog().contains("event level_up {\"level\":5}"));
        // Only the first AppsFlyer line is checked; level_up is logged under its own name, not an
        // af_ one.
        assertEquals("level_up {level=5}", logs("AppsFlyer").get(0));
    }

    @Test
    public void initReportsSuccessServerCodesAndAMissingServer() throws Exception {
        AtomicReference<TGResult> result = new AtomicReference<>();
        EventReporter.reportInit(result::set);
        SdkTestSupport.await(() -> result.get() != null);
        // Identity check: success must be the shared SUCCEED instance.
        assertEquals(TGResults.SUCCEED, result.get());

        ApiEndpoints.baseUrl = SdkTestSupport.responder(500100, "maintenance", new ArrayList<>());
        // Cleared before each call so await waits for the new answer.
        result.set(null);
        EventReporter.reportInit(result::set);
        SdkTestSupport.await(() -> result.get() != null);
        assertEquals("maintenance", result.get().getDebugMessage());
        assertEquals(500100, result.get().getCode());

        ApiEndpoints.baseUrl = SdkTestSupport.noServer();
        result.set(null);
        EventReporter.reportInit(result::set);
        SdkTestSupport.await(() -> result.get() != null);
        // Connection failure is expected to come through as ApiRequester's code 1.
        assertEquals(TGResults.UNKNOWN.getCode(), result.get().getCode());
    }
}
