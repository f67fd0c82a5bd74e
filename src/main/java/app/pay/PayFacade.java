/*
 * Routes a payment either to an installed billing plugin app or to BillingManager's Play Billing
 * flow, choosing after the app config has loaded. The plugin path starts TGBillingPluginActivity
 * with only the SKU details in the intent. The callback is kept on the singleton, and
 * getResultCallback can read it back.
 */
package app.pay;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.callback.TGPayResultCallback;
import ai.infinity.game.sdk.pay.TGBillingPluginActivity;

import android.app.Activity;
import android.content.Intent;

import app.sdk.util.AppInfo;

public class PayFacade {
    /**
     * Overwritten by every pay call, so only the latest caller's callback is kept.
     */
    public TGPayResultCallback resultCallback;

    public PayFacade() {
    }

    public static PayFacade getInstance() {
        return PayFacadeHolder.getInstance();
    }


    public void pay(Activity activity, TGSkuDetails skuDetails,TGPayResultCallback callback) {
       this.resultCallback=callback;
        TGameSDK.getAppConfig((result, config) -> {
            // The plugin is used only when the config has a payment section and its plugin package
            // is installed on the device. Otherwise the sku and description go to startPurchase.
            if (config.getPayment() != null && AppInfo.isPackageInstalled(activity, config.getPayment().getPluginPackageName())) {
                activity.startActivity(new Intent(activity, TGBillingPluginActivity.class).putExtra("skuDetails", skuDetails));
            } else {
                BillingManager.getInstance().startPurchase(activity,skuDetails.getSku(),skuDetails.getDescription(),callback);
            }
        });
    }

    public TGPayResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * Lazy holder: instance is created on the first getInstance call.
     */
    public static class PayFacadeHolder {
        public static final PayFacade instance = new PayFacade();

        public static PayFacade getInstance(){
            return instance;
        }
    }
}
