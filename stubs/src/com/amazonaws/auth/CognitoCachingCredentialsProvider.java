// Stand-in for the AWS Mobile SDK for Android (Cognito identity server): a well-formed identity pool
// gives an identity, made once and cached in the app's private storage; any other is refused. Not the real SDK.
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Regions;

import java.util.UUID;

public class CognitoCachingCredentialsProvider {
    private final Context context;
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.context = context;
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public Context getContext() { return context; }

    /** Throws AmazonClientException as the service refuses a pool id that is empty or malformed. */
    public synchronized String getIdentityId() {
        if (identityPoolId == null || !identityPoolId.matches("[\\w-]+:[0-9a-f-]+")) {
            throw new AmazonClientException("NotAuthorizedException: identity pool '" + identityPoolId + "'", null);
        }
        SharedPreferences prefs = context.getSharedPreferences("com.amazonaws.android.auth", Context.MODE_PRIVATE);
        String id = prefs.getString(identityPoolId + ".identityId", null);
        if (id == null) {
            id = region.getName() + ":" + UUID.randomUUID();
            prefs.edit().putString(identityPoolId + ".identityId", id).commit();
        }
        return id;
    }
}
