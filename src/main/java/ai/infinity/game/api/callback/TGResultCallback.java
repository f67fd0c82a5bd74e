package ai.infinity.game.api.callback;

import ai.infinity.game.api.result.TGResult;

/**
 * Single-result callback, as EventReporter.reportInit takes in the tests.
 */
public interface TGResultCallback {
    void onResult(TGResult result);
}
