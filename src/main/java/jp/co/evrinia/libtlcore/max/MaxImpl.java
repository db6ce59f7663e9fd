/*
 * Sets up the AppLovin SDK for MAX mediation and passes privacy consent to it, all through static
 * calls that use the Cocos2d-x activity as context. initialize clears the Facebook data-processing
 * options, marks the mediation provider as MAX, and then starts SDK initialization without waiting
 * for it to finish.
 */
package jp.co.evrinia.libtlcore.max;

import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxImpl {

    private static MaxImpl manager = new MaxImpl();

    private static MaxImpl getInstance() {
        return manager;
    }

    private String sdkAppKey = null;
    private void setSdkAppKey(String key) {sdkAppKey = key;}
    private String getSdkAppKey() {return sdkAppKey;}

    public static void initialize(final String key) {
        Log.i("MAX", "will initialize");
        // An empty array sets no data-processing option for Facebook ads.
        AdSettings.setDataProcessingOptions(new String[] {});

        // 1. Retrieve the SDK instance
        AppLovinSdk sdk = AppLovinSdk.getInstance(Cocos2dxHelper.getActivity());

        // 2. set mediation provider value to "max"
        sdk.setMediationProvider("max");

        // Initialization finishes asynchronously, and the listener is empty, so callers get no
        // signal when it is done.
        AppLovinSdk.initializeSdk(Cocos2dxHelper.getActivity(), new AppLovinSdk.SdkInitializationListener(){
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
    }

    public static void showMediationDebugger() {
        // Runs on the caller's thread, unlike the ad classes, which post their work to the UI
        // thread.
        AppLovinSdk.getInstance(Cocos2dxHelper.getActivity()).showMediationDebugger();
    }

    public static void setConsent(boolean has_consent) {
        Log.i("MAX", "set consent :" + has_consent);
        // Stores the consent flag with the SDK, using the activity as context.
        AppLovinPrivacySettings.setHasUserConsent(has_consent, Cocos2dxHelper.getActivity());
    }

}
