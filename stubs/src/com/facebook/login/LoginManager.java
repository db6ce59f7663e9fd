// Stand-in for the Facebook SDK (sign-in service, plain): login starts FacebookActivity for a
// result with the Login request code; RESULT_OK signs in (a new current token), RESULT_CANCELED
// cancels, any other result code is an error. Not the real SDK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // The token, user id and 60-day expiry are made up locally and the
                        // requested permissions are dropped, where the SDK takes them from
                        // Facebook's reply; the LoginResult passed on is also empty.
                        AccessToken token = new AccessToken(UUID.randomUUID().toString(),
                                Long.toString(new Random().nextLong() & Long.MAX_VALUE),
                                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
                        AccessToken.setCurrentAccessToken(token);
                        callback.onSuccess(new LoginResult());
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onCancel();
                    } else {
                        callback.onError(new FacebookException("Login failed with result code " + resultCode));
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
