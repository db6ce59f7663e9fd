// The Robolectric host (stands in for the device): installs the Play Store stand-in and starts
// AppActivity through its whole start, as the launcher does; runs the main looper and closes
// dialogs. Shared by the launcher and the tests.
package nativecore;

import android.content.Intent;

import jp.co.evrinia.brainwars.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class Host {
    public static AppActivity start() {
        return start(null);
    }

    public static AppActivity start(Intent launch) {
        PlayStoreHost.install();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static void closeDialog() {
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    /** Runs the call on another thread and waits for it, as native code calls in from the GL thread. */
    public static void fromGlThread(Runnable call) throws InterruptedException {
        Thread gl = new Thread(call);
        gl.start();
        gl.join();
    }
}
