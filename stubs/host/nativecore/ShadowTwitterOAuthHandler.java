// Native-core stand-in (the game's C++ core is not rebuilt): records each call into TwitterOAuthHandler's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.twitter.authentication.oauth.TwitterOAuthHandler.class)
public class ShadowTwitterOAuthHandler {
    @Implementation
    protected static void onAuthorize(String oauthToken, String oauthVerifier) {
        NativeLog.record("TwitterOAuthHandler.onAuthorize", oauthToken, oauthVerifier);
    }
}
