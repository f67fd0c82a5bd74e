/*
 * Holds the process-wide SDK state the host game sets (application, log flag, payment environment,
 * account listener) and forwards account events to that listener. getAppConfig posts to the config
 * endpoint through ApiRequester. It turns the parsed reply into exactly one TGConfigCallback call,
 * which ApiRequester's Handler delivers on the main looper.
 */
package ai.infinity.game.api;

import ai.infinity.game.api.callback.TGAccountCallback;
import ai.infinity.game.api.callback.TGConfigCallback;
import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import android.app.Application;

import app.model.AppConfig;
import app.model.ConfigResponse;
import app.network.ApiEndpoints;
import app.network.ApiRequester;

public class TGameSDK {
    public static Application application;
    public static boolean isShowLog;
    public static int PAY_ENV;
    /**
     * May stay null; then the three account methods below do nothing and the event is dropped.
     */
    public static TGAccountCallback accountCallback;

    public static void loginExpired() {
        if (accountCallback != null) {
            accountCallback.onLoginExpired();
        }
    }

    public static void accountKickedCallback() {
        if (accountCallback != null) {
            accountCallback.onAccountKicked();
        }
    }

    public static void forbiddenCallback(long expired, String reason) {
        if (accountCallback != null) {
            accountCallback.onForbidden(expired, reason);
        }
    }

    /**
     * Calls back once: SUCCEED with the server's config, or the failure with an empty AppConfig.
     */
    public static void getAppConfig(TGConfigCallback callback) {
        new ApiRequester().post(ApiEndpoints.getConfigUrl(), null, new ApiRequester.RequestCallback() {
            @Override
            public void requestSuccess(String resultStr) {
                ConfigResponse response = ConfigResponse.parseConfigResponse(resultStr);
                // A non-zero server code wins even when a config is present: code 500100 with msg
                // "maintenance" reaches the caller as that same code and message.
                if (response != null && response.getCode() != 0) {
                    callback.onResult(TGResults.CUSTOM(response.getCode(), response.getMessage()), new AppConfig());
                } else if (response == null || response.getConfig() == null) {
                    callback.onResult(TGResults.DATA_EXCEPTIONS, new AppConfig());
                } else {
                    callback.onResult(TGResults.SUCCEED, response.getConfig());
                }
            }

            @Override
            public void requestFailure(TGResult error) {
                callback.onResult(error, new AppConfig());
            }
        });
    }
}
