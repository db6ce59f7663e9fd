// Stand-in for the MoPub SDK (ad service): told when initialization has finished. Not the real SDK.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
