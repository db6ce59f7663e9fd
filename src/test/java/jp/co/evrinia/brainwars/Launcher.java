/*
 * Runs the game under Robolectric as a one-off launcher rather than a test with assertions. The
 * launch intent is built from system properties, and the run prints the store name, the device
 * UUID and any licence dialog that is showing.
 */
package jp.co.evrinia.brainwars;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Map;

import jp.co.evrinia.brainwars.utils.DeviceUtil;
import nativecore.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game under Robolectric and prints what it did: mvn -q test -Dtest=Launcher
 * -Dlaunch.type=battleNotification -Dlaunch.extra.host_user_id=42 -Dlaunch.int.friend_id=7 start
 * it as a push notification would (string and int extras).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        // Without launch.type the type is null and the activity starts as a plain launch.
        launch.setType(System.getProperty("launch.type"));
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (key.startsWith("launch.extra.")) {
                // substring(13) drops the 13-character prefix "launch.extra.", so
                // -Dlaunch.extra.host_user_id=42 becomes the string extra host_user_id="42".
                launch.putExtra(key.substring(13), e.getValue().toString());
            } else if (key.startsWith("launch.int.")) {
                // substring(11) drops "launch.int.", so -Dlaunch.int.friend_id=7 becomes the int
                // extra friend_id=7. A non-numeric value throws NumberFormatException and stops
                // the run.
                launch.putExtra(key.substring(11), Integer.parseInt(e.getValue().toString()));
            }
        }
        AppActivity activity = Host.start(launch);
        System.out.println("store: " + activity.getStoreName());
        System.out.println("device UUID: " + DeviceUtil.getUUID());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog may be absent, or already dismissed, so it is printed only when one is
        // showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("licence dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }
}
