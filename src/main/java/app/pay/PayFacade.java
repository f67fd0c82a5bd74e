package app.pay;

import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGPayResultCallback;

import android.app.Activity;

public class PayFacade {
    public TGPayResultCallback resultCallback;

    public PayFacade() {
    }

    public static PayFacade getInstance() {
        return PayFacadeHolder.getInstance();
    }


    public void pay(Activity activity, TGSkuDetails skuDetails,TGPayResultCallback callback) {
       this.resultCallback=callback;
        BillingManager.getInstance().startPurchase(activity,skuDetails.getSku(),skuDetails.getDescription(),callback);
    }

    public TGPayResultCallback getResultCallback() {
        return resultCallback;
    }

    public static class PayFacadeHolder {
        public static final PayFacade instance = new PayFacade();

        public static PayFacade getInstance(){
            return instance;
        }
    }
}
