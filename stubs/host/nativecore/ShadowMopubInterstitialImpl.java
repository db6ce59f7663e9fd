// Native-core stand-in (the game's C++ core is not rebuilt): records each call into MopubInterstitialImpl's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.mopub.MopubInterstitialImpl.class)
public class ShadowMopubInterstitialImpl {
    @Implementation
    protected static void nativeCallbackInterstitialResult(int result) {
        NativeLog.record("MopubInterstitialImpl.nativeCallbackInterstitialResult", result);
    }
}
