package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Play services, which cannot run here: they are reported available.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Log.i("GoogleApiAvailability", "Play services available");
        return ConnectionResult.SUCCESS;
    }
}
