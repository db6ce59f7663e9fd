/*
 * Bridges the Facebook Android SDK to native code for login, the current user's profile and the
 * access token, sending results back through the native methods at the end as enum ordinals or
 * strings on the GL thread. openSession reports OPENED at once when the current token is active;
 * otherwise it creates callbackManager, registers the login callbacks and starts a read-permission
 * login. The activity's onActivityResult must then pass the result to onActivityResultLogin, which
 * hands it to callbackManager once and clears it. canPresentPhotoShareDialog returns false and the
 * share methods have empty bodies.
 */
package jp.co.evrinia.brainwars.managers;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import jp.co.evrinia.brainwars.AppActivity;

import org.json.JSONObject;

public class SNSManager_android_fb {

    /**
     * Only the ordinal reaches nativeCallbackOpenSession, so reordering these constants changes
     * the numbers native code sees; this class sends only OPENED, USER_CANCELLED and ERROR.
     */
    private enum SessionStateResult {
        OPENED,
        USER_CANCELLED,
        ACCOUNT_OR_APP_OFF,
        VALIDATION_ERROR,
        CLOSED,
        ERROR,
        UNKOWN
    }

    /**
     * Set by openSession just before a login starts and cleared by onActivityResultLogin; null
     * means no login is waiting for a result.
     */
    private static CallbackManager callbackManager;

    private enum ShareType {
        APP_DIALOG,
        WEB_DIALOG
    }

    private enum APIResponseState {
        SUCCESS,
        CANCEL,
        ERROR;
    }

    public static void openSession() {
        final AppActivity activity = (AppActivity) AppActivity.getActivity();

        // An already active token skips login entirely and reports OPENED with no activity result
        // involved.
        if (AccessToken.isCurrentAccessTokenActive()) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    SNSManager_android_fb.nativeCallbackOpenSession(SessionStateResult.OPENED.ordinal());
                }
            });
            return;
        }

        // Each new login gets a fresh CallbackManager, replacing any earlier one that never
        // received its result.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        activity.runOnGLThread(new Runnable() {
                            public void run() {
                                SNSManager_android_fb.nativeCallbackOpenSession(SessionStateResult.OPENED.ordinal());
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        activity.runOnGLThread(new Runnable() {
                            public void run() {
                                SNSManager_android_fb.nativeCallbackOpenSession(SessionStateResult.USER_CANCELLED.ordinal());
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        activity.runOnGLThread(new Runnable() {
                            public void run() {
                                SNSManager_android_fb.nativeCallbackOpenSession(SessionStateResult.ERROR.ordinal());
                            }
                        });
                    }
                });

        // Starts the login activity asking for these three read permissions; the outcome arrives
        // later through the registered callback.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "user_birthday"));
    }

    /** このメソッドは onActivityResult で呼び出すこと */
    public static void onActivityResultLogin(int requestCode, int resultCode, Intent data) {
        // Results arriving when no login is pending are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            // Cleared after one result, so a second result needs a new openSession.
            callbackManager = null;
        }
    }

    public static void logout() {
        // Logs out through the SDK; no native callback is made.
        LoginManager.getInstance().logOut();
    }

    public static void me() {
        final AppActivity activity = (AppActivity) AppActivity.getActivity();

        // The Graph request is built and started on the UI thread; its callback then hops to the
        // GL thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // Three outcomes reach native code: a null response gives an empty
                                // body with a message, an error gives the raw body with the error
                                // message, and success gives the raw body with a null message.
                                if (response == null) {
                                    activity.runOnGLThread(new Runnable() {
                                        public void run() {
                                            SNSManager_android_fb.nativeCallbackMe("", "Response is null.");
                                        }
                                    });
                                } else if (response.getError() != null) {
                                    activity.runOnGLThread(new Runnable() {
                                        public void run() {
                                            SNSManager_android_fb.nativeCallbackMe(response.getRawResponse(), response.getError().getErrorMessage());
                                        }
                                    });
                                } else {
                                    activity.runOnGLThread(new Runnable() {
                                        public void run() {
                                            SNSManager_android_fb.nativeCallbackMe(response.getRawResponse(), null);
                                        }
                                    });
                                }
                            }
                        });
                request.executeAsync();
            }
        });
    }

    /**
     * Returns an empty string instead of null when no token is present.
     */
    public static String accessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return "";
        }
        return accessToken.getToken();
    }

    public static boolean canPresentPhotoShareDialog() {
        // Always false, whatever the device or login state.
        return false;
    }

    public static void share(final String title, final String description, final String link, String localImagePathString) {
    }

    private static void executeShare(String title, String description, String link, String imageUrl) {
    }

    private static void executeShareLocalImage(String imageUri) {
    }

    public static void onActivityResultShare(AppActivity activity, int requestCode, int resultCode, Intent data) {
    }

    //--------------------------------------------------------------------------------------
    // native callback methods（JNI連携）.
    //--------------------------------------------------------------------------------------
    public static native void nativeCallbackOpenSession(int sessionStateResult);

    public static native void nativeCallbackShare(String shareString, int responseState, int shareType);

    /**
     * A null error_message marks success; on failure response may be empty or hold the raw error
     * body.
     */
    public static native void nativeCallbackMe(String response, String error_message);
}
