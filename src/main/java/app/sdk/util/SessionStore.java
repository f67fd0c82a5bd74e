/*
 * Keeps the SDK's login session, device id, version, push token and pending purchase orders in one
 * private SharedPreferences file. Every instance opens the same file by name, so separate
 * instances see the same data. When TGameSDK.application is unset at construction, prefs stays
 * null; then every setter does nothing and every getter returns a fallback. Writes use apply(),
 * which updates memory at once and saves to disk in the background.
 */
package app.sdk.util;

import ai.infinity.game.api.TGameSDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SessionStore {

    /**
     * Null when the store was built before TGameSDK.application was set.
     */
    public SharedPreferences prefs;

    public SessionStore(){
        if (TGameSDK.application != null) {
            prefs = TGameSDK.application.getSharedPreferences("Infinity_SharedPreferences", Context.MODE_PRIVATE);
        }
    }

    public void setFirstLogin(boolean first){
        if (prefs == null) return;
        prefs.edit().putBoolean("firstLogin", first).apply();
    }

    /**
     * Returns null when no token is stored but "" when there are no preferences;
     * getGuestAccessToken, getUserId and getInviterUserId follow the same split.
     */
    public String getAccessToken() {
        if (prefs != null) {
            return prefs.getString("accessToken", null);
        } else {
            return "";
        }
    }

    /**
     * An absent id reads as "", which AppInfo.getDeviceId treats as the signal to create one.
     */
    public String getDeviceId() {
        if (prefs != null) {
            return prefs.getString("deviceID", "");
        } else {
            return "";
        }
    }

    public void setAccessToken(String accessToken) {
        if (prefs != null) {
            prefs.edit().putString("accessToken", accessToken).apply();
        }
    }

    public void setGuestAccessToken(String accessToken) {
        if (prefs != null) {
            prefs.edit().putString("guestAccessToken", accessToken).apply();
        }
    }

    public void setInviterUserId(String inviterUserId) {
        if (prefs != null) {
            prefs.edit().putString("tg_inviterUserId", inviterUserId).apply();
        }
    }

    public String getGuestAccessToken() {
        if (prefs != null) {
            return prefs.getString("guestAccessToken", null);
        } else {
            return "";
        }
    }

    public void setRefreshToken(String refreshToken) {
        if (prefs != null) {
            prefs.edit().putString("refreshToken", refreshToken).apply();
        }
    }

    public void setUserId(String userId) {
        if (prefs != null) {
            prefs.edit().putString("tg_userId", userId).apply();
        }
    }

    public String getPushToken(){
        if (prefs != null) {
            return prefs.getString("pushToken", null);
        } else {
            return null;
        }
    }

    public String getRefreshToken() {
        if (prefs != null) {
            return prefs.getString("refreshToken", null);
        } else {
            return null;
        }
    }

    public String getUserId() {
        if (prefs != null) {
            return prefs.getString("tg_userId", null);
        } else {
            return "";
        }
    }

    /**
     * A user counts as on first login until setFirstLogin(false) is stored, and also whenever
     * there are no preferences.
     */
    public boolean isFirstLogin() {
        if (prefs != null) {
            return prefs.getBoolean("firstLogin", true);
        } else {
            return true;
        }
    }

    /**
     * Each order is stored as orderID/uuid/productID/ts, with records joined by commas in one
     * string; e.g. appending to "A/u1/p1/100" gives "A/u1/p1/100,B/u2/p2/200". Fields must not
     * contain ',' or '/', or getOrders and removeOrder will split them apart.
     */
    public void appendOrder(String orderID, String uuid, String productID, String ts) {
        if (prefs == null) return;
        String orders = getOrder();
        if (TextUtils.isEmpty(orders)) {
            prefs.edit().putString("order", orderID + "/" + uuid + "/" + productID + "/" + ts).apply();
        } else {
            orders += "," + orderID + "/" + uuid + "/" + productID + "/" + ts;
            prefs.edit().putString("order", orders).apply();
        }
    }

    public void setLoginType(int type) {
        if (prefs != null) {
            prefs.edit().putInt("loginType", type).apply();
        }
    }

    public void setVersionName(String versionName){
        if (prefs != null) {
            prefs.edit().putString("versionName", versionName).apply();
        }
    }

    /**
     * -1 means no expiry time has been stored.
     */
    public long getExpireTime(){
        if (prefs != null) {
            return prefs.getLong("expireTime", -1L);
        }
        return -1L;
    }

    public String getOrder() {
        if (prefs != null) {
            return prefs.getString("order", null);
        }
        return null;
    }

    /**
     * Returns null rather than an empty array when nothing is stored, including after clearOrders
     * writes "".
     */
    public String[] getOrders() {
        if (prefs == null) return null;
        String orders = getOrder();
        if (!TextUtils.isEmpty(orders)) {
            return orders.split(",");
        }
        return null;
    }

    public void setPushToken(String pushToken){
        if (prefs != null) {
            prefs.edit().putString("pushToken", pushToken).apply();
        }
    }

    public String getInviterUserId() {
        if (prefs != null) {
            return prefs.getString("tg_inviterUserId", null);
        } else {
            return "";
        }
    }

    public int getLoginType() {
        if (prefs != null) {
            return prefs.getInt("loginType", 0);
        }
        return 0;
    }

    public void setDeviceId(String deviceId) {
        if (prefs != null) {
            prefs.edit().putString("deviceID", deviceId).apply();
        }
    }

    /**
     * Drops each record whose first slash-separated field equals the argument; appendOrder writes
     * orderID in that position. Empty records are dropped too. E.g. removing "A" from
     * "A/u1/p/1,B/u2/p/2" writes "B/u2/p/2", and if no record remains the stored value becomes "".
     */
    public void removeOrder(String uuid) {
        if (TextUtils.isEmpty(uuid)) return;
        if (prefs == null) return;
        String ordersStr = getOrder();
        if (TextUtils.isEmpty(ordersStr)) {
            return;
        }
        String[] orders = ordersStr.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < orders.length; i++) {
            String order = orders[i];
            if (TextUtils.isEmpty(order)) {
                continue;
            }
            String[] items = order.split("/");
            if (items == null || items.length <= 0) continue;
            if (uuid.equals(items[0])) {
                continue;
            }
            // A comma goes only between kept records, so the result has no leading or trailing
            // separator.
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(order);
        }
        prefs.edit().putString("order", sb.toString()).apply();
    }

    /**
     * Writes "" instead of removing the keys, so getOrder then returns "" rather than null; a
     * second order key is emptied the same way.
     */
    public void clearOrders() {
        if(prefs != null) {
            prefs.edit().putString("order", "").apply();
            prefs.edit().putString("huawei_order", "").apply();
        }
    }

    public void setExpireTime(long expireTime){
        if (prefs != null) {
            prefs.edit().putLong("expireTime", expireTime).apply();
        }
    }

    public void setVersionCode(int code){
        if (prefs != null) {
            prefs.edit().putInt("versionCode", code).apply();
        }
    }
}
