// Stand-in for the Facebook SDK (sign-in service, plain): keeps the application context it is
// initialized with. Not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
