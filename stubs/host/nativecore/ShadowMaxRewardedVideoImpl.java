// Native-core stand-in (the game's C++ core is not rebuilt): records each call into MaxRewardedVideoImpl's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.max.MaxRewardedVideoImpl.class)
public class ShadowMaxRewardedVideoImpl {
    @Implementation
    protected static void nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(boolean result) {
        NativeLog.record("MaxRewardedVideoImpl.nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged", result);
    }

    @Implementation
    protected static void nativeCallbackRewardedVideoResult(boolean result) {
        NativeLog.record("MaxRewardedVideoImpl.nativeCallbackRewardedVideoResult", result);
    }
}
