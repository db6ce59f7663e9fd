/*
 * Checks that pausing, resuming and destroying the activity reach MoPub in that order, each with
 * the activity itself.
 */
package jp.co.evrinia.brainwars.managers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;

import com.mopub.common.MoPub;

import java.util.Arrays;

import nativecore.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void activityLifecycleReachesMoPub() {
        Activity activity = Host.start();
        // Starting the activity already records lifecycle calls, so they are cleared first.
        MoPub.lifecycleCalls().clear();
        Instrumentation instrumentation = new Instrumentation();
        // Instrumentation runs the real lifecycle callbacks, so the forwarding from AppActivity
        // through AdManager is what gets tested.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        instrumentation.callActivityOnDestroy(activity);
        assertEquals(Arrays.asList("onPause " + activity, "onResume " + activity, "onDestroy " + activity),
                MoPub.lifecycleCalls());
    }
}
