// Native-core stand-in (the game's C++ core is not rebuilt): records each call into AppActivity's
// native methods in NativeLog.
package nativecore;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.brainwars.AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    @Implementation
    protected void initializeGlobalDataManager() {
        NativeLog.record("AppActivity.initializeGlobalDataManager");
    }
}
