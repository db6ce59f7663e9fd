// Stand-in for the Facebook SDK (sign-in service, plain): the "me" request answers on the main
// looper from the given token (its user id), or with an error without an active token. Not the
// real SDK.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    static final String NO_TOKEN_MESSAGE = "An active access token must be used to query information about the current user.";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (accessToken == null || accessToken.isExpired()) {
                    JSONObject error = new JSONObject().put("message", NO_TOKEN_MESSAGE).put("code", 2500);
                    callback.onCompleted(null, new GraphResponse(new JSONObject().put("error", error).toString(),
                            new FacebookRequestError(NO_TOKEN_MESSAGE)));
                } else {
                    JSONObject me = new JSONObject().put("id", accessToken.getUserId());
                    callback.onCompleted(me, new GraphResponse(me.toString(), null));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
