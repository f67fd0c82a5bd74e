/*
 * Parses the create-order reply into code, msg and the new order's id; other keys inside "data"
 * are ignored, so {"code":0,"data":{"orderId":"o-1"}} gives code 0 and orderId "o-1".
 */
package app.model;

import android.text.TextUtils;

import app.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse extends BaseResponse {
    /**
     * Null when "data" or its "orderId" key is absent, as in a reply carrying only code and msg.
     */
    public String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns null for empty input, malformed JSON, or a "data" value that is not an object.
     */
    public static PayResponse parsePayResponse(String json) {
        PayResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Empty input skips this and returns null; once created, a JSONException below
                // still discards it by returning null.
                response = new PayResponse();
                if (jsonObject.has("code")) {
                    response.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    response.setMessage(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data.has("orderId")) {
                        response.setOrderId(data.getString("orderId"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return response;
    }
}
