/*
 * Parses a login reply into the BaseResponse code and message plus a ThirdPartyLoginInfo read from
 * "data". parseLoginResponse handles the envelope and parseLoginInfo the user fields.
 * parseLoginInfo also turns the server's login type name into the string code that
 * FirebaseEventLogger expects. Empty input, invalid JSON or a "data" value that is not an object
 * gives null, while a failure inside parseLoginInfo only leaves loginInfo unset.
 */
package app.model;

import android.text.TextUtils;

import app.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseResponse {
    public ThirdPartyLoginInfo loginInfo;

    public void setLoginInfo(ThirdPartyLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public ThirdPartyLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static LoginResponse parseLoginResponse(String json) {
        LoginResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                response = new LoginResponse();
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    response.setMessage(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    ThirdPartyLoginInfo loginInfo = parseLoginInfo(jsonObject.getJSONObject("data"));
                    if (loginInfo != null) {
                        response.setLoginInfo(loginInfo);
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
     * Name matching is case-sensitive, and "Google" is the only name in mixed case. For example,
     * "GOOGLE" or an unknown name leaves thirdType null. accessExpire is read as a long with no
     * unit applied. A field of the wrong type discards the whole info and returns null.
     */
    public static ThirdPartyLoginInfo parseLoginInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ThirdPartyLoginInfo loginInfo = null;
        try {
            loginInfo = new ThirdPartyLoginInfo();
            if (jsonObject.has("userId")) {
                loginInfo.setUserId(jsonObject.getString("userId"));
            }
            if (jsonObject.has("thirdType")) {
                // Server login type names map to the SDK's numeric type codes
                String thirdType = jsonObject.getString("thirdType");
                if ("GUEST".equals(thirdType)) {
                    loginInfo.setThirdType("1");
                } else if ("TOTOK".equals(thirdType)) {
                    loginInfo.setThirdType("2");
                } else if ("Google".equals(thirdType)) {
                    loginInfo.setThirdType("3");
                } else if ("FACEBOOK".equals(thirdType)) {
                    loginInfo.setThirdType("4");
                } else if ("TWITTER".equals(thirdType)) {
                    loginInfo.setThirdType("5");
                } else if ("HUAWEI".equals(thirdType)) {
                    loginInfo.setThirdType("6");
                } else if ("BOTIM".equals(thirdType)) {
                    loginInfo.setThirdType("7");
                }
            }
            if (jsonObject.has("openId")) {
                loginInfo.setOpenId(jsonObject.getString("openId"));
            }
            if (jsonObject.has("refreshToken")) {
                loginInfo.setRefreshToken(jsonObject.getString("refreshToken"));
            }
            if (jsonObject.has("accessToken")) {
                loginInfo.setAccessToken(jsonObject.getString("accessToken"));
            }
            if (jsonObject.has("accessExpire")) {
                loginInfo.setAccessExpire(jsonObject.getLong("accessExpire"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return loginInfo;
    }
}
