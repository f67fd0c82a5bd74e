/*
 * Parses the config reply in layers. parseConfigResponse reads the envelope, parseConfig reads the
 * "data" object, and parseConfig calls parseVersionRequirement for "app" and parsePaymentConfig
 * for "payment". The layers handle errors differently. If "data" is not an object, the whole
 * response is null. If parseConfig fails, the response keeps code and message but has no config.
 * The two nested helpers catch their own errors and return null, so only their part of the config
 * is missing.
 */
package app.model;

import android.text.TextUtils;

import app.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse extends BaseResponse {
    public AppConfig config;

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public AppConfig getConfig() {
        return config;
    }

    /**
     * Returns null for empty input, invalid JSON or a "data" value that is not an object. If
     * parseConfig returns null, the response is still returned with code and message set and
     * config null.
     */
    public static ConfigResponse parseConfigResponse(String json) {
        ConfigResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                response = new ConfigResponse();
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    response.setMessage(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    AppConfig config = parseConfig(jsonObject.getJSONObject("data"));
                    if (config != null) {
                        response.setConfig(config);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return response;
    }

    /**
     * The typed getters throw on a wrong type, for example a lastBuild of "abc". That is caught
     * here and returns null for the whole config, dropping fields already read. An "app" value
     * that is not an object also throws here. custServAcc and payment are read with opt* calls, so
     * a wrong type there does not throw. An odd payment value only leaves payment unset.
     */
    public static AppConfig parseConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AppConfig config = null;
        try {
            config = new AppConfig();
            if (jsonObject.has("agreementUrl")) {
                config.setAgreementUrl(jsonObject.getString("agreementUrl"));
            }
            if (jsonObject.has("lastBuild")) {
                config.setLastBuild(jsonObject.getInt("lastBuild"));
            }
            if (jsonObject.has("versionInfo")) {
                config.setVersionInfo(jsonObject.getString("versionInfo"));
            }
            if (jsonObject.has("lastVersion")) {
                config.setLastVersion(jsonObject.getString("lastVersion"));
            }
            if (jsonObject.has("imgUrlPrefix")) {
                config.setImgUrlPrefix(jsonObject.getString("imgUrlPrefix"));
            }
            if (jsonObject.has("forceUpdate")) {
                config.setForceUpdate(jsonObject.getBoolean("forceUpdate"));
            }
            if (jsonObject.has("app")) {
                VersionRequirement requirement = parseVersionRequirement(jsonObject.getJSONObject("app"));
                if (requirement != null) {
                    config.setApp(requirement);
                }
            }
            if (jsonObject.has("custServAcc")) {
                config.setCustServAcc(jsonObject.optString("custServAcc"));
            }
            if (jsonObject.has("payment")) {
                AppConfig.PaymentConfig paymentConfig = parsePaymentConfig(jsonObject.optJSONObject("payment"));
                if (paymentConfig != null) {
                    config.setPayment(paymentConfig);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return config;
    }

    /**
     * At most one value is read: androidLogin wins, and minBotImVersion is read only when
     * androidLogin is absent. For example, {"androidLogin":5,"minBotImVersion":3} gives
     * androidLoginVersion 5 and minBotImVersion 0. With neither key, or with a value that is not
     * an int, it returns null and config.app stays unset.
     */
    public static VersionRequirement parseVersionRequirement(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        VersionRequirement requirement = new VersionRequirement();
        try {
            if (jsonObject.has("androidLogin")) {
                requirement.setAndroidLoginVersion(jsonObject.getInt("androidLogin"));
                return requirement;
            }
            if (jsonObject.has("minBotImVersion")) {
                requirement.setMinBotImVersion(jsonObject.getInt("minBotImVersion"));
                return requirement;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method entries are read with optString, so a value that is not a string is stored in its
     * string form. Any exception, including one caused by a "method" value that is not an array,
     * returns null, and the config then has no payment part.
     */
    public static AppConfig.PaymentConfig parsePaymentConfig(JSONObject paymentObject) {
        if (paymentObject == null) {
            return null;
        }
        AppConfig.PaymentConfig config = new AppConfig.PaymentConfig();
        try {
            if (paymentObject.has("method")) {
                List<String> methods = new ArrayList<>();
                JSONArray methodArray = paymentObject.optJSONArray("method");
                for (int i = 0; i < methodArray.length(); i++) {
                    methods.add(methodArray.optString(i));
                }
                config.setMethods(methods);
            }
            if (paymentObject.has("isUsePlugin")) {
                config.setUsePlugin(paymentObject.optBoolean("isUsePlugin"));
            }
            if (paymentObject.has("pluginUrl")) {
                config.setPluginUrl(paymentObject.optString("pluginUrl"));
            }
            if (paymentObject.has("pluginPackageName")) {
                config.setPluginPackageName(paymentObject.optString("pluginPackageName"));
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
