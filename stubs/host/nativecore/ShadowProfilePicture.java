// Native-core stand-in (the game's C++ core is not rebuilt): records each call into ProfilePicture's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.brainwars.otherparts.ProfilePicture.class)
public class ShadowProfilePicture {
    @Implementation
    protected static void requestSuccessCallback(String tag, byte[] picture) {
        NativeLog.record("ProfilePicture.requestSuccessCallback", tag, picture);
    }

    @Implementation
    protected static void requestFailureCallback(String tag) {
        NativeLog.record("ProfilePicture.requestFailureCallback", tag);
    }
}
