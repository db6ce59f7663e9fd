// Native-core stand-in (the game's C++ core is not rebuilt): records each call into MopubRewardedVideoImpl's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.mopub.MopubRewardedVideoImpl.class)
public class ShadowMopubRewardedVideoImpl {
    @Implementation
    protected static void nativeCallbackRewardedVideoResult(int result) {
        NativeLog.record("MopubRewardedVideoImpl.nativeCallbackRewardedVideoResult", result);
    }

    @Implementation
    protected static void nativeCallbackNotifyObserversAdStatusChanged(int status) {
        NativeLog.record("MopubRewardedVideoImpl.nativeCallbackNotifyObserversAdStatusChanged", status);
    }
}
