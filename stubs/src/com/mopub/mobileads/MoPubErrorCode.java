// Stand-in for the MoPub SDK (ad service): error codes. Not the real SDK.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID, VIDEO_PLAYBACK_ERROR
}
