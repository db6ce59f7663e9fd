// Stand-in for the MoPub SDK (ad service): initialization finishes on the main looper, after which
// the PersonalInfoManager exists; keeps the activity lifecycle calls it gets. Not the real SDK.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

import java.util.ArrayList;
import java.util.List;

public class MoPub {
    private static final List<String> LIFECYCLE = new ArrayList<>();
    private static PersonalInfoManager personalInfoManager;
    private static Activity resumed;

    public static void initializeSdk(final Context context, SdkConfiguration configuration,
            final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            personalInfoManager = new PersonalInfoManager(context);
            listener.onInitializationFinished();
        });
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
        LIFECYCLE.add("onResume " + activity);
    }

    public static void onPause(Activity activity) {
        LIFECYCLE.add("onPause " + activity);
    }

    public static void onDestroy(Activity activity) {
        LIFECYCLE.add("onDestroy " + activity);
    }

    /** The activity last resumed: rewarded videos show there. */
    public static Activity getResumedActivity() {
        return resumed;
    }

    /** Test hook: the lifecycle calls received, each as "onPause " + activity. */
    public static List<String> lifecycleCalls() {
        return LIFECYCLE;
    }
}
