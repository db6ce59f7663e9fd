// Native-core stand-in (the game's C++ core is not rebuilt): records each call into SNSManager_android_fb's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadowed SNSManager_android_fb callback only hands its qualified name and arguments to
 * NativeLog, instead of its own body.
 */
@Implements(jp.co.evrinia.brainwars.managers.SNSManager_android_fb.class)
public class ShadowSNSManagerFb {
    @Implementation
    protected static void nativeCallbackOpenSession(int sessionStateResult) {
        NativeLog.record("SNSManager_android_fb.nativeCallbackOpenSession", sessionStateResult);
    }

    @Implementation
    protected static void nativeCallbackShare(String shareString, int responseState, int shareType) {
        NativeLog.record("SNSManager_android_fb.nativeCallbackShare", shareString, responseState, shareType);
    }

    @Implementation
    protected static void nativeCallbackMe(String response, String errorMessage) {
        NativeLog.record("SNSManager_android_fb.nativeCallbackMe", response, errorMessage);
    }
}
