/*
 * Static helpers that read the host app's label and version from PackageManager and build the
 * grant page address and its callback scheme. They also create and persist a device id through
 * SessionStore and read device identifiers: the Android id, the AppsFlyer uid and the advertising
 * id. The methods keep no state of their own, though several depend on the global
 * TGameSDK.application. fetchAdvertisingId is the only asynchronous one: it hands work to
 * AdvertisingIdTask, which reports back on the main thread through MainThreadResultPost.
 */
package app.sdk.util;

import ai.infinity.game.api.TGameSDK;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import app.network.ApiEndpoints;
import app.sdk.callback.ResultCallback;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppInfo {

    public static int getPlatformId() {
        return 1;
    }

    // 获取App显示名
    public static String getAppLabel(Context context) {
        // Stays "" only when the package lookup fails. A label given as plain text has no
        // resource id, so it is read from the application info.
        String app_name = "";
        PackageManager pkm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pkm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            Resources resources = context.getResources();
            app_name = labelRes == 0 ? packageInfo.applicationInfo.loadLabel(pkm).toString() : resources.getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return app_name;
    }

    // 获取App版本号
    public static int getVersionCode(Context mContext) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager packageManager = mContext.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // From API 28 the long version code is cast to int, keeping only its low 32 bits;
            // older releases read the int field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(e.getMessage());
        }
        return versionCode;
    }

    public static String getVersionName(Context mContext) {
        String mVerName = "";
        try {
            PackageManager packageManager = mContext.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            mVerName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(e.getMessage());
        }
        return mVerName;
    }

    /**
     * Joins both values, e.g. name "2.3" and code 45 give "2.3(45)".
     */
    public static String getVersionString(Context mContext) {
        return getVersionName(mContext) + "(" + getVersionCode(mContext) + ")";
    }

    public static String getSdkVersion() {
        return "1.1.16";
    }

    public static String getSecondDecodedValue() {
        return new String(Base64.decode("dG90b2s6Ly90b3Rva2dhbWU=".getBytes(), Base64.DEFAULT));
    }

    public static String getFirstDecodedValue() {
        return new String(Base64.decode("YWkudG90b2suY2hhdA==".getBytes(), Base64.DEFAULT));
    }

    public static String getBaseUrl() {
        return "https://botim.me/mp/b/?app=";
    }

    /**
     * Returns the id kept in SessionStore, creating and saving a random UUID on first use so later
     * calls return the same value. If TGameSDK.application was unset, the store has no preferences
     * and saves nothing, so each call yields a new UUID.
     */
    public static String getDeviceId() {
        SessionStore sessionStore = new SessionStore();
        String deviceId = sessionStore.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            sessionStore.setDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * expire is in epoch milliseconds, and an instant equal to now already counts as expired; e.g.
     * expire = now - 1 gives a difference of -1 and true.
     */
    public static boolean isExpired(long expire) {
        Date now = new Date();
        Date endDate = new Date(expire);
        final long l = endDate.getTime() - now.getTime();
        return l <= 0;
    }

    /**
     * Works on the decimal text, so the number needs at least five characters; e.g. 1234567 gives
     * "34567", which parses to 34567, and 100007 gives "00007", which parses to 7.
     */
    public static int getLast5Digits(long longNum) {
        String str = String.valueOf(longNum);
        int len = str.length();
        return Integer.valueOf(str.substring(len - 5, len));
    }

    /**
     * Environment 0 selects the release package id; any other value selects the beta id.
     */
    public static String getPackageId() {
        return ApiEndpoints.environment == 0 ? "im.thebot.messenger" : "im.thebot.messenger.beta";
    }

    /**
     * A null or empty name reports false, and so does a package the PackageManager cannot find.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        if (packagename == null || packagename.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * A null activity counts as destroyed, as does a finishing one or, from API 17, a destroyed
     * one, so callers can skip UI work on it.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        }
        return false;
    }

    /**
     * Any exception from AppsFlyer yields "" instead of propagating.
     */
    public static String getAppsFlyerUid() {
        String uid = "";
        try {
            uid = AppsFlyerLib.getInstance().getAppsFlyerUID(TGameSDK.application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Formats in the device's default time zone, and a new SimpleDateFormat is made on each call
     * so that class, which is not thread-safe, is never shared.
     */
    public static String formatTime(long time) {
        Date date = new Date();
        date.setTime(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Appends the grant page path, fragment and parameters to the base URL as one percent-encoded
     * value of its app parameter. state and redirected are encoded once as values and again with
     * their '&name=' prefix, so they end up encoded twice: state "a b" becomes "a+b" and then
     * "%26state%3Da%2Bb". Returns null only if UTF-8 encoding is reported unsupported.
     */
    public static String buildGrantUrl(String clientid, String state, String redirected) {
        try {
            String url = getBaseUrl();
            url += URLEncoder.encode("me.botim.open.authorizer/grant.html", "UTF-8");
            url += URLEncoder.encode("#!" + "?client_id=" + clientid, "UTF-8");
            url += URLEncoder.encode("&scope=userInfo,sendMsg,userFriends", "UTF-8");
            String stateParam = "&state=" + URLEncoder.encode(state, "UTF-8");
            stateParam = URLEncoder.encode(stateParam, "UTF-8");
            url += stateParam;
            String redirectParam = "&redirect_uri=" + URLEncoder.encode(redirected, "UTF-8");
            redirectParam = URLEncoder.encode(redirectParam, "UTF-8");
            url += redirectParam;
            return url;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getGrantScheme(Activity activity) {
        String scheme = "bimgame://" + activity.getPackageName() + "/grant";
        return scheme;
    }

    /**
     * Never returns null, because a missing value becomes "".
     */
    public static String getAndroidId() {
        String androidId = Settings.System.getString(TGameSDK.application.getContentResolver(), Settings.System.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    /**
     * The one-element array lets the worker task hand its result back. With Play Services
     * available, the callback runs later on the main thread. Without them, or if the check throws,
     * it runs at once on the caller's thread with "".
     */
    public static void fetchAdvertisingId(ResultCallback mCallback) {
        final String[] adId = {""};
        try {
            boolean serviceOk = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(TGameSDK.application) == ConnectionResult.SUCCESS;
            if (serviceOk) {
                ExecutorService es = Executors.newSingleThreadExecutor();
                es.execute(new AdvertisingIdTask(adId, mCallback));
                // shutdown still lets the queued task run, then lets the executor's thread end.
                es.shutdown();
            } else {
                if(mCallback!=null)mCallback.onResult(adId[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) mCallback.onResult(adId[0]);
        }
    }

}
