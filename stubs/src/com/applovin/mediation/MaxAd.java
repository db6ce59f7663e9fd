// Stand-in for the AppLovin MAX SDK (ad service): a loaded ad. Not the real SDK.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
