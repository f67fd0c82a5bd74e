package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id, which cannot be had here: one random id,
 * kept for the process.
 */
public class AdvertisingIdClient {
    private static final Info info = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) {
        Log.i("AdvertisingIdClient", "advertising id " + info.getId());
        return info;
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
