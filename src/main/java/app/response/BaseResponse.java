/*
 * Envelope shared by every server reply: an integer code and a message text. Subclasses add their
 * parsed data on top.
 */
package app.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns null for null or empty input and for invalid JSON. A missing "code" leaves 0, which
     * EventReporter treats as success, and a missing "msg" leaves message null.
     */
    public static BaseResponse parseBaseResponse(String json) {
        BaseResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                response = new BaseResponse();
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    response.setMessage(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return response;
    }
}
