// Native-core stand-in (the game's C++ core is not rebuilt): records each call into MaxInterstitialImpl's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.max.MaxInterstitialImpl.class)
public class ShadowMaxInterstitialImpl {
    @Implementation
    protected static void nativeCallbackInterstitialResult(boolean result) {
        NativeLog.record("MaxInterstitialImpl.nativeCallbackInterstitialResult", result);
    }
}
