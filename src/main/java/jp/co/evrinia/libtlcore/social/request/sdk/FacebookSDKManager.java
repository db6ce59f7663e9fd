/*
 * Process-wide singleton that holds whichever Facebook CallbackManager a login or share is
 * currently waiting on, and passes activity results to it.
 */
package jp.co.evrinia.libtlcore.social.request.sdk;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FacebookSDKManager {

    private static final String LOG_TAG = "TLCORE_GAME";

    private static FacebookSDKManager manager = new FacebookSDKManager();
    public static FacebookSDKManager getInstance() { return manager; }

    private CallbackManager callbackManager;
    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    private FacebookSDKManager() {
    }

    public void initialize() {
        FacebookSdk.sdkInitialize(Cocos2dxHelper.getActivity().getApplicationContext());
    }

    /**
     * Results that arrive while no callback manager is set are ignored; FacebookSDKRequest clears
     * the field in each login and share callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
