// Stand-in for the MoPub SDK (ad service): consent dialog load callbacks. Not the real SDK.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();
    void onConsentDialogLoadFailed(MoPubErrorCode errorCode);
}
