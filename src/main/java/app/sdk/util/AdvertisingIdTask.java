/*
 * Looks up the Google advertising id on a worker thread, since the lookup blocks, and stores it in
 * slot 0 of the caller's one-element array. The finally block posts MainThreadResultPost to the
 * main looper whether the lookup succeeds or throws. So the callback always runs on the main
 * thread, and on failure the slot keeps its prior value, which is "" when
 * AppInfo.fetchAdvertisingId starts the task.
 */
package app.sdk.util;

import ai.infinity.game.api.TGameSDK;

import android.os.Handler;
import android.os.Looper;

import app.sdk.callback.ResultCallback;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class AdvertisingIdTask implements Runnable {

    public final String[] adIdHolder;
    public final ResultCallback callback;

    public AdvertisingIdTask(String[] adIdHolder, ResultCallback callback) {
        this.adIdHolder = adIdHolder;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(TGameSDK.application);
            adIdHolder[0] = advertisingIdInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            new Handler(Looper.getMainLooper()).post(new MainThreadResultPost(this));
        }
    }
}
