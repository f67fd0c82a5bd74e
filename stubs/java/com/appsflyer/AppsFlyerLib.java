package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer attribution SDK, which cannot run here: each event is written with
 * its values to the log under the tag "AppsFlyer", and the listener hears success.
 */
public class AppsFlyerLib {
    static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final String uid = UUID.randomUUID().toString();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackEvent(context, eventName, eventValues, null);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues,
                           AppsFlyerTrackingRequestListener listener) {
        Log.i(TAG, eventName + " " + eventValues);
        if (listener != null) {
            listener.onTrackingRequestSuccess();
        }
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }
}
