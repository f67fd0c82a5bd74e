/*
 * Sends analytics events and an init request to the backend through ApiRequester, and turns each
 * reply into a call on the caller's callback. Both methods post asynchronously and return at once,
 * so the outcome arrives later in requestSuccess or requestFailure. A reply counts as success only
 * when its parsed code is 0. Any other code is passed on with the server message, and a transport
 * failure passes on the TGResult or its debug message. A null callback is allowed; the result is
 * then only logged or dropped.
 */
package app.analytics;

import ai.infinity.game.api.callback.TGResultCallback;
import ai.infinity.game.api.callback.TrackEventCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import app.network.ApiEndpoints;
import app.network.ApiRequester;
import app.response.BaseResponse;
import app.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventReporter {

    /**
     * The properties map is serialised to one JSON string under "properties", and null properties
     * send only "name". For example, name "level_up" with {"lv":3} posts name=level_up and
     * properties={"lv":3}.
     */
    public static void reportEvent(String eventName, Map<String, Object> properties, TrackEventCallback trackCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", eventName);
        if (properties != null) {
            JSONObject jsonObject = new JSONObject(properties);
            params.put("properties", jsonObject.toString());
        }

        new ApiRequester().post(ApiEndpoints.getEventUrl(), params, new ApiRequester.RequestCallback() {

            @Override
            public void requestSuccess(String resultStr) {
                BaseResponse response = BaseResponse.parseBaseResponse(resultStr);
                // A reply that has no "code" key keeps the default 0 in BaseResponse, so it is
                // also taken as success here.
                if (response.getCode() == 0) {
                    Logger.info("trackEvent==> Success   eventTypeName:" + eventName);
                    if (trackCallback != null) {
                        trackCallback.onTrackSuccess();
                    }
                } else {
                    Logger.info("trackEvent==> Failed   eventTypeName:" + eventName);
                    if (trackCallback != null) {
                        trackCallback.onTrackFailed(response.getMessage());
                    }
                }
            }

            @Override
            public void requestFailure(TGResult error) {
                Logger.info("trackEvent==> Failed  eventTypeName:" + eventName
                        + "  ===msg:" + error.getDebugMessage());
                if (trackCallback != null) {
                    trackCallback.onTrackFailed(error.getDebugMessage());
                }
            }
        });

    }

    /**
     * Posts to the init URL with no parameters. A non-zero code is wrapped with TGResults.CUSTOM,
     * so the caller gets both the server code and its message.
     */
    public static void reportInit(TGResultCallback resultCallback) {
        new ApiRequester().post(ApiEndpoints.getInitUrl(), null, new ApiRequester.RequestCallback() {
            @Override
            public void requestSuccess(String resultStr) {
                BaseResponse response = BaseResponse.parseBaseResponse(resultStr);
                if (response.getCode() == 0) {
                    if (resultCallback != null) {
                        resultCallback.onResult(TGResults.SUCCEED);
                    }
                } else if (resultCallback != null) {
                    resultCallback.onResult(TGResults.CUSTOM(response.getCode(), response.getMessage()));
                }
            }

            @Override
            public void requestFailure(TGResult error) {
                if (resultCallback != null) {
                    resultCallback.onResult(error);
                }
            }
        });
    }
}
