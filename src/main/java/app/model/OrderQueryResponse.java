/*
 * Turns the order-query reply text into an OrderQueryResponse: code and msg go to the BaseResponse
 * fields, and the "data" object becomes an OrderInfo through parseOrderInfo. Any JSONException,
 * including one thrown while reading a single order field, makes the whole parse return null, so
 * callers get either a full result or nothing.
 */
package app.model;

import ai.infinity.game.api.bean.pay.OrderInfo;

import android.text.TextUtils;

import app.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryResponse extends BaseResponse {
    /**
     * Stays null when the reply has no "data" key, so getOrderInfo can return null after a
     * successful parse.
     */
    public OrderInfo orderInfo;

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * Returns null for empty input, malformed JSON, or a "data" value that is not an object.
     */
    public static OrderQueryResponse parseOrderQueryResponse(String json) {
        OrderQueryResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Created only after the text parses as JSON, so a reply of "{}" gives a response
                // with no fields set rather than null.
                response = new OrderQueryResponse();
                if (jsonObject.has("code")) {
                    // getInt throws if the value cannot be read as a number, which discards the
                    // whole response.
                    response.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    response.setMessage(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    response.setOrderInfo(parseOrderInfo(jsonObject.getJSONObject("data")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return response;
    }

    /**
     * The data object's keys are OrderInfo's field names; absent keys stay null or 0.
     */
    public static OrderInfo parseOrderInfo(JSONObject jsonObject) throws JSONException {
        OrderInfo orderInfo = new OrderInfo();
        // Each key is read only when present: {"orderId":"o-1","checked":1} yields orderId "o-1",
        // checked 1 and nothing else set.
        if (jsonObject.has("orderId")) {
            orderInfo.setOrderId(jsonObject.getString("orderId"));
        }
        if (jsonObject.has("orderRef")) {
            orderInfo.setOrderRef(jsonObject.getString("orderRef"));
        }
        if (jsonObject.has("env")) {
            orderInfo.setEnv(jsonObject.getString("env"));
        }
        if (jsonObject.has("sku")) {
            orderInfo.setSku(jsonObject.getString("sku"));
        }
        if (jsonObject.has("amount")) {
            orderInfo.setAmount(jsonObject.getString("amount"));
        }
        if (jsonObject.has("createTime")) {
            orderInfo.setCreateTime(jsonObject.getString("createTime"));
        }
        if (jsonObject.has("payTime")) {
            orderInfo.setPayTime(jsonObject.getString("payTime"));
        }
        if (jsonObject.has("cancelTime")) {
            orderInfo.setCancelTime(jsonObject.getString("cancelTime"));
        }
        if (jsonObject.has("status")) {
            orderInfo.setStatus(jsonObject.getString("status"));
        }
        if (jsonObject.has("currency")) {
            orderInfo.setCurrency(jsonObject.getString("currency"));
        }
        if (jsonObject.has("checked")) {
            // checked is the only integer field here; a value that is not a number throws and
            // fails the caller's parse.
            orderInfo.setChecked(jsonObject.getInt("checked"));
        }
        if (jsonObject.has("tokenUrl")) {
            orderInfo.setTokenUrl(jsonObject.getString("tokenUrl"));
        }
        if (jsonObject.has("desc")) {
            orderInfo.setDesc(jsonObject.getString("desc"));
        }
        return orderInfo;
    }
}
