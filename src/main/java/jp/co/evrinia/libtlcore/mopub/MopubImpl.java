/*
 * Wraps MoPub SDK start-up and the personal-data consent flow behind two static calls, each of
 * which runs its work on the UI thread of the Cocos2d-x activity. initialize builds an
 * SdkConfiguration from the given id and starts the SDK with a listener that does nothing on
 * completion. confirmConsent asks the SDK's PersonalInfoManager whether a consent dialog is due.
 * If one is, it loads the dialog and shows it once loading succeeds.
 */
package jp.co.evrinia.libtlcore.mopub;

import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MopubImpl {
    private static MopubImpl instance = new MopubImpl();

    public MopubImpl() {

    }

    public static void initialize(final String appId){
        Log.i("MOPUB", "will initialize");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SdkConfiguration moPubConfig = new SdkConfiguration.Builder(appId).build();
                MoPub.initializeSdk(Cocos2dxHelper.getActivity(), moPubConfig, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {

                    }
                });
            }
        });
    }

    public static void confirmConsent() {
        Log.i("MOPUB", "confirm consent");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The manager comes from the SDK, so it is null-checked here, and the flow stops
                // with an error log when none is available.
                final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                if (manager == null) {
                    Log.e("MOPUB", "Failed to get PersonalInfoManager");
                    return;
                }

                if (!manager.shouldShowConsentDialog()) {
                    Log.i("MOPUB", "Should not show consent dialog");
                    return;
                }

                // Loading is asynchronous, so the dialog is shown from the loaded callback. A load
                // failure only logs, which leaves consent unasked until the next call.
                manager.loadConsentDialog(new ConsentDialogListener() {
                    @Override
                    public void onConsentDialogLoaded() {
                        if (manager != null) {
                            Log.i("MOPUB", "ConsentDialog will show");
                            manager.showConsentDialog();
                        }
                    }

                    @Override
                    public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                        Log.e("MOPUB", "Failed to load consent dialog");
                    }
                });
            }
        });
    }
}
