// Stand-in for the AppLovin MAX SDK (ad service): a rewarded ad, one per ad unit id, see
// MaxFullscreenAd. Its placeholder video lasts VIDEO_MS; the reward comes when it ends, unless the ad
// was closed before. Not the real SDK.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd<MaxRewardedAdListener> {
    public static final long VIDEO_MS = 30_000;
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private Runnable reward;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, activity));
        ad.activity = activity;
        return ad;
    }

    @Override
    void displayed(final MaxAd ad) {
        super.displayed(ad);
        listener.onRewardedVideoStarted(ad);
        reward = () -> {
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {});
        };
        handler.postDelayed(reward, VIDEO_MS);
    }

    @Override
    void closed(MaxAd ad) {
        handler.removeCallbacks(reward);
        super.closed(ad);
    }
}
