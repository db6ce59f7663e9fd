// Stand-in for the AppLovin MAX SDK (ad service): a granted reward. Not the real SDK.
package com.applovin.mediation;

public interface MaxReward {
}
