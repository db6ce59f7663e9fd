// Native-core stand-in (the game's C++ core is not rebuilt): records each call into FacebookSDKRequest's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.social.request.sdk.FacebookSDKRequest.class)
public class ShadowFacebookSDKRequest {
    @Implementation
    protected static void onShareFinished(int statusCode) {
        NativeLog.record("FacebookSDKRequest.onShareFinished", statusCode);
    }
}
