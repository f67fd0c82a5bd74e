/*
 * Writes user properties and login and share events to Firebase Analytics, and also sends logins
 * to AppsFlyer through EventTracker. Each method first checks with Class.forName that the
 * analytics class is on the classpath, and if it is not, that step is skipped or the method
 * returns. Login type codes "1" to "7" are turned into readable labels before sending, and an
 * unknown code produces no label. The app label from AppInfo is put in front of the combined
 * parameters, joined with a hyphen.
 */
package app.analytics;

import ai.infinity.game.api.TGameSDK;

import android.os.Bundle;
import android.text.TextUtils;

import app.sdk.util.AppInfo;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventLogger {

    /**
     * Age is set only when it is not empty. Gender "0" becomes female and "1" becomes male, and
     * any other value leaves the Gender property unchanged. thirdType uses the same code table as
     * logLogin, so "4" gives "Facebook" and "9" sets nothing.
     */
    public void setUserProperties(String uid, String age, String gender, String thirdType) {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
        } catch (ClassNotFoundException e) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TGameSDK.application);
        firebaseAnalytics.setUserId(uid);
        if (!TextUtils.isEmpty(age)) {
            firebaseAnalytics.setUserProperty("Age", age);
        }

        if ("0".equals(gender)) {
            firebaseAnalytics.setUserProperty("Gender", "female");
        } else if ("1".equals(gender)) {
            firebaseAnalytics.setUserProperty("Gender", "male");
        }

        if ("1".equals(thirdType)) {
            firebaseAnalytics.setUserProperty("third_type", "Guest");
        } else if ("2".equals(thirdType)) {
            firebaseAnalytics.setUserProperty("third_type", "Client");
        } else if ("3".equals(thirdType)) {
            firebaseAnalytics.setUserProperty("third_type", "Google");
        } else if ("4".equals(thirdType)) {
            firebaseAnalytics.setUserProperty("third_type", "Facebook");
        } else if ("5".equals(thirdType)) {
            firebaseAnalytics.setUserProperty("third_type", "Twitter");
        } else if ("6".equals(thirdType)) {
            firebaseAnalytics.setUserProperty("third_type", "Huawei");
        } else if ("7".equals(thirdType)) {
            firebaseAnalytics.setUserProperty("third_type", "Botim");
        }
    }

    /**
     * The AppsFlyer step has its own try block, so a missing AppsFlyer library skips only that
     * step and the Firebase part still runs.
     */
    public void logLogin(String uid, String openType) {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
            EventTracker.getInstance().trackLogin(uid, openType);
        } catch (ClassNotFoundException ignored) {
        }
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
        } catch (ClassNotFoundException e) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TGameSDK.application);
        firebaseAnalytics.setUserId(uid);
        Bundle params = new Bundle();
        String appTitle = AppInfo.getAppLabel(TGameSDK.application);
        if (!TextUtils.isEmpty(appTitle)) {
            params.putString("game", appTitle);
        }
        String loginType = null;
        if ("1".equals(openType)) {
            loginType = "Guest";
        } else if ("2".equals(openType)) {
            loginType = "Client";
        } else if ("3".equals(openType)) {
            loginType = "Google";
        } else if ("4".equals(openType)) {
            loginType = "Facebook";
        } else if ("5".equals(openType)) {
            loginType = "Twitter";
        } else if ("6".equals(openType)) {
            loginType = "Huawei";
        } else if ("7".equals(openType)) {
            loginType = "Botim";
        }
        if (!TextUtils.isEmpty(loginType)) {
            params.putString("login_type", loginType);
        }
        // loginType, or the app title, may be null here, and string concatenation then writes the
        // text "null". For example, title "MyGame" with openType "9" gives "MyGame-null", while
        // login_type is left out.
        String eventLabel = appTitle + "-" + loginType;
        params.putString("game_login_type", eventLabel);
        firebaseAnalytics.logEvent("login", params);
    }

    /**
     * Builds one share event whose compound parameters join the app label, userId, type and
     * channel with hyphens. For example, label "G", user "42", type "link" and channel "chat" give
     * game_type_target "G-link-chat" and game_user_id_type "G-42-link". An empty type or userId is
     * left out of the plain fields but still shows up in the joined ones, as empty or as "null".
     */
    public void logShare(String userId, String channel, String type) {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
        } catch (ClassNotFoundException e) {
            return;
        }
        String appTitle = AppInfo.getAppLabel(TGameSDK.application);
        Bundle params = new Bundle();
        params.putString("event_category", appTitle);
        params.putString("event_label", channel);
        if (!TextUtils.isEmpty(type)) {
            params.putString("type", type);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.putString("userId", userId);
        }
        params.putString("game_type", appTitle + "-" + type);
        params.putString("game_target", appTitle + "-" + channel);
        params.putString("game_type_target", appTitle + "-" + type + "-" + channel);
        params.putString("user_id_type", userId + "-" + type);
        params.putString("game_user_id", appTitle + "-" + userId);
        params.putString("game_user_id_type", appTitle + "-" + userId + "-" + type);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TGameSDK.application);
        firebaseAnalytics.logEvent("share", params);
    }
}
