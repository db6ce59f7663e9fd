// Stand-in for the MoPub SDK (ad service): the reward of a completed rewarded video. Not the real SDK.
package com.mopub.common;

public class MoPubReward {
}
