/*
 * Forwards game events to AppsFlyer. Each helper packs its arguments into an ArrayMap under fixed
 * af_* keys and sends them with a fixed event name, using TGameSDK.application as the context.
 * getInstance returns one shared instance, but the public constructor still allows more. The class
 * holds no state of its own, so every instance behaves the same. trackEvent is the only method
 * that also reports to the backend through EventReporter, so a custom event reaches both places.
 */
package app.analytics;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.callback.TrackEventCallback;

import androidx.collection.ArrayMap;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerTrackingRequestListener;

import java.util.Map;

public class EventTracker {

    /**
     * The static field is created when InstanceHolder is first initialised, and the JVM runs that
     * class initialisation once, so every getInstance call returns the same object.
     */
    public static class InstanceHolder {

        public static final EventTracker instance = new EventTracker();

        public static EventTracker getInstance() {
            return instance;
        }
    }

    public static EventTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public EventTracker() {
    }

    /**
     * Arguments are typed Object and go into the map unchanged, so the caller decides whether ids
     * are sent as strings or numbers. A null argument is stored as a null value under its key.
     */
    public void trackLogin(Object uid, Object userType) {
        Map<String, Object> values = new ArrayMap<>();
        values.put("af_user_uid", uid);
        values.put("af_user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_login", values);
    }

    public void trackActivity(Object activityId, Object activityAction, Object uid, Object userType) {
        Map<String, Object> values = new ArrayMap<>();
        values.put("af_activity_id", activityId);
        values.put("af_activity_action", activityAction);
        values.put("af_user_uid", uid);
        values.put("af_user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_activity", values);
    }

    public void trackReward(Object rewardId, Object uid, Object userType) {
        Map<String, Object> values = new ArrayMap<>();
        values.put("af_reward_id", rewardId);
        values.put("af_user_uid", uid);
        values.put("af_user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_reward", values);
    }

    /**
     * Rank and guide events take a map built by the caller and pass it on as is, so the caller
     * chooses the keys. No uid or user type is added here.
     */
    public void trackRank(Map<String, Object> values) {
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_rank", values);
    }

    public void trackGuide(Map<String, Object> values) {
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_guide", values);
    }

    public void trackVipInfo(Object vip, Object uid, Object userType) {
        Map<String, Object> values = new ArrayMap<>();
        values.put("af_user_vip", vip);
        values.put("af_user_uid", uid);
        values.put("af_user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_vip_info", values);
    }

    /**
     * The price goes under af_revenue next to af_currency and the order and game ids. This is the
     * only fixed helper that passes a listener, and both of its callbacks do nothing, so the
     * caller never learns the result.
     */
    public void trackPurchase(Object productId, Object price, Object currency, Object orderId, Object gameId, Object uid, Object userType) {
        Map<String, Object> values = new ArrayMap<>();
        values.put("af_product_id", productId);
        values.put("af_revenue", price);
        values.put("af_currency", currency);
        values.put("af_order_id", orderId);
        values.put("af_game_id", gameId);
        values.put("af_user_uid", uid);
        values.put("af_user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_purchase", values,
                new AppsFlyerTrackingRequestListener() {
                    @Override
                    public void onTrackingRequestSuccess() {
                    }

                    @Override
                    public void onTrackingRequestFailure(String s) {
                    }
                });
    }

    public void trackAdClick(Object adId, Object uid, Object userType) {
        Map<String, Object> values = new ArrayMap<>();
        values.put("af_ad_id", adId);
        values.put("af_user_uid", uid);
        values.put("af_user_type", userType);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, "af_ad_click", values);
    }

    /**
     * The same tag and properties go to the backend first and then to AppsFlyer. Only the backend
     * outcome reaches callback, because the AppsFlyer listener ignores both success and failure.
     */
    public void trackEvent(String eventTag, Map<String, Object> properties, TrackEventCallback callback) {
        EventReporter.reportEvent(eventTag, properties, callback);
        AppsFlyerLib.getInstance().trackEvent(TGameSDK.application, eventTag, properties, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {
            }

            @Override
            public void onTrackingRequestFailure(String s) {
            }
        });
    }

}
