package com.appsflyer;

/**
 * Stand-in for the AppsFlyer SDK's tracking listener, called by the AppsFlyerLib stand-in.
 */
public interface AppsFlyerTrackingRequestListener {
    void onTrackingRequestSuccess();

    void onTrackingRequestFailure(String error);
}
