// Native-core stand-in (the game's C++ core is not rebuilt): records each call into ImagePicker's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.brainwars.otherparts.ImagePicker.class)
public class ShadowImagePicker {
    @Implementation
    protected static void pickupCallback(boolean success) {
        NativeLog.record("ImagePicker.pickupCallback", success);
    }

    @Implementation
    protected static void disableSuspendProc() {
        NativeLog.record("ImagePicker.disableSuspendProc");
    }
}
