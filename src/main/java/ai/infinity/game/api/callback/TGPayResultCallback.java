/*
 * Receives a payment's outcome as a result plus its OrderInfo.
 */
package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.result.TGResult;

public interface TGPayResultCallback {
    void onResult(TGResult result, OrderInfo orderInfo);
}
