// Native-core stand-in (the game's C++ core is not rebuilt): records each call into ImageManager's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.image.ImageManager.class)
public class ShadowImageManager {
    @Implementation
    protected static void executeSaveCallback(boolean result) {
        NativeLog.record("ImageManager.executeSaveCallback", result);
    }
}
