/*
 * Runs on the main thread once AdvertisingIdTask finishes. It logs the stored advertising id and
 * passes it to the task's callback when one is set.
 */
package app.sdk.util;

public class MainThreadResultPost implements Runnable {

    public final AdvertisingIdTask task;

    public MainThreadResultPost(AdvertisingIdTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Logger.debug(task.adIdHolder[0]);
        if(task.callback!=null)task.callback.onResult(task.adIdHolder[0]);
    }
}
