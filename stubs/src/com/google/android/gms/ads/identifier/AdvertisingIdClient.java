// Stand-in for Google Play services' advertising id (device service): one id for the device, made once
// and kept in private storage. Not the real library.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {
    public static final class Info {
        private final String id;

        Info(String id) { this.id = id; }

        public String getId() { return id; }
    }

    /** Refuses the main thread, as the service does. */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("com.google.android.gms.ads.identifier", Context.MODE_PRIVATE);
        String id = prefs.getString("adid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("adid", id).commit();
        }
        return new Info(id);
    }
}
