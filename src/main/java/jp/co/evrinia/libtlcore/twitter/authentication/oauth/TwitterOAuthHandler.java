/*
 * Turns Twitter OAuth redirects back into the app into a native onAuthorize(token, verifier) call
 * on the Cocos2d-x GL thread. Only URIs whose scheme starts with twitter- are handled, whether
 * they arrive as activity results or as new intents. Missing query parameters become empty
 * strings, so native code never receives null. onResume reports an empty pair every time it is
 * called.
 */
package jp.co.evrinia.libtlcore.twitter.authentication.oauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TwitterOAuthHandler {
    private static final String LOG_TAG = "TLCORE_GAME";

    private TwitterOAuthHandler() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        final Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        final String scheme = uri.getScheme();
        if (scheme == null) {
            return;
        }

        if (!scheme.startsWith("twitter-")) {
            return;
        }

        String oauthToken = null;
        String oauthVerifier = null;

        // Token and verifier are read only for RESULT_OK. Any other result code reports an empty
        // pair for a matching redirect.
        if (resultCode == Activity.RESULT_OK) {
            oauthToken = uri.getQueryParameter("oauth_token");
            oauthVerifier = uri.getQueryParameter("oauth_verifier");
        }

        if (oauthToken == null) {
            oauthToken = "";
        }
        if (oauthVerifier == null) {
            oauthVerifier = "";
        }

        // The values are copied into final locals so the anonymous Runnable can capture them.
        final String token = oauthToken;
        final String verifier = oauthVerifier;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onAuthorize(token, verifier);
            }
        });
    }

    public static void onResume() {
        // Sends an empty token and verifier with no URI check at all.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onAuthorize("", "");
            }
        });
    }

    public static void onNewIntent(final Intent intent)
    {
        if (intent == null) {
            return;
        }
        final Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        final String scheme = uri.getScheme();
        if (scheme == null) {
            return;
        }

        if (!scheme.startsWith("twitter-")) {
            return;
        }
        // There is no result code here, unlike onActivityResult, so the parameters are read from
        // every matching URI.
        final String oauthToken = uri.getQueryParameter("oauth_token");
        final String oauthVerifier = uri.getQueryParameter("oauth_verifier");
        String tokenValue = "";
        String verifierValue = "";
        if (oauthToken != null) {
            tokenValue = oauthToken;
        }
        if (oauthVerifier != null) {
            verifierValue = oauthVerifier;
        }

        final String token = tokenValue;
        final String verifier = verifierValue;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onAuthorize(token, verifier);
            }
        });
    }

    // Native Methods
    public static native void onAuthorize(String oauthToken, String oauthVerifier);
}
