/*
 * Receives getAppConfig's single answer: a result plus a non-null AppConfig.
 */
package ai.infinity.game.api.callback;

import ai.infinity.game.api.result.TGResult;

import app.model.AppConfig;

public interface TGConfigCallback {
    void onResult(TGResult result, AppConfig config);
}
