/*
 * Shares a single photo to Facebook through the SDK share dialog and reports the outcome to native
 * game code. share first makes sure there is a valid, unexpired access token, logging in with the
 * public_profile read permission if needed; executeShare then decodes the image and shows the
 * dialog. Each stage registers a fresh CallbackManager with FacebookSDKManager so activity results
 * reach it, and every callback clears that manager before moving on. Outcomes go through
 * handleShareResult as 1 for success, 2 for cancel and 3 for error.
 */
package jp.co.evrinia.libtlcore.social.request.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FacebookSDKRequest {

    private static final String LOG_TAG = "TLCORE_GAME";

    /**
     * Logs when the dialog cannot show photo content, then returns the result of that same check.
     */
    public static boolean canShare() {
        if (!ShareDialog.canShow(SharePhotoContent.class)) {
            Log.d(LOG_TAG, "FacebookSDKRequest::canShare - Can't show Share Dialog");
        }
        return ShareDialog.canShow(SharePhotoContent.class);
    }

    public static void share(final String localImagePath) {
        // A token that exists but has expired counts as logged out and goes through login.
        boolean isLogin = AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
        if (isLogin) {
            executeShare(localImagePath);
            return;
        }

        // The login callback manager is stored before logInWithReadPermissions is called, so the
        // login activity's result can be forwarded to it.
        CallbackManager loginCallbackManager = CallbackManager.Factory.create();
        FacebookSDKManager.getInstance().setCallbackManager(loginCallbackManager);
        LoginManager.getInstance().registerCallback(loginCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(LOG_TAG, "Succeeded to Login");

                FacebookSDKManager.getInstance().setCallbackManager(null);
                executeShare(localImagePath);
            }

            @Override
            public void onCancel() {
                Log.d(LOG_TAG, "Canceled to Login");

                FacebookSDKManager.getInstance().setCallbackManager(null);
                // A cancelled login reports status 2 without ever showing the share dialog; a
                // login error reports status 3.
                handleShareResult(2);
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(LOG_TAG, "Failed to Login");

                FacebookSDKManager.getInstance().setCallbackManager(null);
                handleShareResult(3);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(Cocos2dxHelper.getActivity(), Arrays.asList("public_profile"));
        return;
    }

    private static void executeShare(final String localImagePath) {
        Bitmap bitmap = null;
        // Paths starting with assets/ are read through the asset manager with the prefix removed,
        // so assets/share/img.png opens share/img.png. Any other path is decoded straight from the
        // file system.
        if (localImagePath.startsWith("assets/")) {
            String assetFilePath = localImagePath.split("assets/")[1];
            try (InputStream assetsStream = Cocos2dxHelper.getAssetManager().open(assetFilePath)) {
                bitmap = BitmapFactory.decodeStream(assetsStream);
            } catch (IOException e) {
            }
        } else {
            bitmap = BitmapFactory.decodeFile(localImagePath);
        }
        // An image that can't be read or decoded ends the flow here with the error status.
        if (bitmap == null) {
            handleShareResult(3);
            return;
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog shareDialog = new ShareDialog(Cocos2dxHelper.getActivity());
        // A new callback manager replaces the one used for login, so FacebookSDKManager now
        // forwards results to the share dialog.
        CallbackManager shareCallbackManager = CallbackManager.Factory.create();
        FacebookSDKManager.getInstance().setCallbackManager(shareCallbackManager);
        shareDialog.registerCallback(shareCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(LOG_TAG, "Succeeded to fb share.");

                FacebookSDKManager.getInstance().setCallbackManager(null);
                FacebookSDKRequest.handleShareResult(1);
            }

            @Override
            public void onCancel() {
                Log.d(LOG_TAG, "Canceled to fb share.");

                FacebookSDKManager.getInstance().setCallbackManager(null);
                FacebookSDKRequest.handleShareResult(2);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(LOG_TAG, "Failed to fb share.");

                FacebookSDKManager.getInstance().setCallbackManager(null);
                FacebookSDKRequest.handleShareResult(3);
            }
        });
        shareDialog.show(sharePhotoContent);
    }

    // Native Methods
    public static void handleShareResult(final int statusCode) {
        // The native callback is posted to the Cocos2d-x GL thread instead of running on the
        // thread that reported the result.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShareFinished(statusCode);
            }
        });
    }

    /**
     * Implemented in native code; it receives 1 for success, 2 for cancel and 3 for error.
     */
    public static native void onShareFinished(final int statusCode);
}
