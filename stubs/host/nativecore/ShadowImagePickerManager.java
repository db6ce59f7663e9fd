// Native-core stand-in (the game's C++ core is not rebuilt): records each call into ImagePickerManager's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.image.picker.ImagePickerManager.class)
public class ShadowImagePickerManager {
    @Implementation
    protected static void executePickCallback(int result) {
        NativeLog.record("ImagePickerManager.executePickCallback", result);
    }
}
