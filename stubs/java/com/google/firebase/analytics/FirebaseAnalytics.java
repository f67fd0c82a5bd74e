package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics, which cannot run here: the user id, user properties and events
 * are written to the log under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {
    static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setUserId(String id) {
        Log.i(TAG, "userId " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "userProperty " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder values = new StringBuilder();
        for (String key : new TreeSet<>(params.keySet())) {
            values.append(values.length() == 0 ? "" : ", ").append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, "event " + name + " {" + values + "}");
    }
}
