// Stand-in for the AppLovin SDK (ad service): the configuration handed over once initialized.
// Not the real SDK.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
