// Stand-in for the MoPub SDK (ad service): consent. The dialog is wanted only where GDPR applies
// (forceGdprApplies) and the user has not answered yet; it is an AlertDialog whose buttons keep the
// answer. Not the real SDK.
package com.mopub.common.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PersonalInfoManager {
    private final Context context;
    private boolean gdprApplies;
    private Boolean consent;

    public PersonalInfoManager(Context context) {
        this.context = context;
    }

    public void forceGdprApplies() {
        gdprApplies = true;
    }

    public boolean shouldShowConsentDialog() {
        return gdprApplies && consent == null;
    }

    public void loadConsentDialog(final ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onConsentDialogLoaded);
    }

    public boolean showConsentDialog() {
        new AlertDialog.Builder(context)
                .setMessage("Allow personalized ads?")
                .setPositiveButton("Yes", (d, w) -> consent = true)
                .setNegativeButton("No", (d, w) -> consent = false)
                .show();
        return true;
    }
}
