/*
 * Loads and shows a rewarded video through AppLovin MAX and tells native code about availability
 * and whether a reward was earned. As with the interstitial, setup, load and show are posted to
 * the UI thread, and setupRewardedVideoAd must run before preloadRewardedVideoAd. hasReward
 * carries reward state across one showing: show clears it, onUserRewarded sets it, and onAdHidden
 * reports it. Load success and failure are sent to native observers as an availability flag.
 */
package jp.co.evrinia.libtlcore.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxRewardedVideoImpl implements MaxRewardedAdListener {

    private static MaxRewardedVideoImpl manager = new MaxRewardedVideoImpl();

    private static MaxRewardedVideoImpl getInstance() {
        return manager;
    }

    private volatile MaxRewardedAd mRewardedVideo = null;
    /**
     * Holds the reward for the current showing only; it is cleared before every show, so a reward
     * from an earlier video cannot carry over.
     */
    private boolean hasReward = false;

    private void setRewardedVideo(MaxRewardedAd ad) {mRewardedVideo = ad;}
    private MaxRewardedAd getRewardedVideo() {return mRewardedVideo;}
    private void setReward(boolean flag) {hasReward = flag;}

    public static void setupRewardedVideoAd(final String adUnitId) {
        Log.i("MAX", "RewardedVideoAd will setup.");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rewarded ad is obtained per ad unit ID from the SDK's getInstance factory,
                // rather than built with a constructor as the interstitial is.
                getInstance().setRewardedVideo(MaxRewardedAd.getInstance(adUnitId, Cocos2dxHelper.getActivity()));
                getInstance().getRewardedVideo().setListener(getInstance());
            }
        });
    }

    public static void preloadRewardedVideoAd() {
        Log.i("MAX", "RewardedVideoAd will load.");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().getRewardedVideo().loadAd();
            }
        });
    }

    public static boolean isReadyRewardedVideoAd() {
        Log.i("MAX", "RewardedVideoAd is ready?.");
        MaxRewardedAd ad = getInstance().getRewardedVideo();
        // False before the setup task has run, and false while the ad has not loaded.
        return ad != null && ad.isReady();
    }

    public static void showRewardedVideoAd() {
        // When the ad is not ready, no native result is sent for this call.
        if (!isReadyRewardedVideoAd()) {
            return;
        }
        Log.i("MAX", "RewardedVideoAd will show.");
        // Cleared on the caller's thread before the show task is posted, so it is false by the
        // time any callback for this showing arrives.
        getInstance().setReward(false);
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().getRewardedVideo().showAd();
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d("MAX", "RewardedVideoAd is now available.");
        // Native observers are told after every successful load, so a reload after each close
        // sends true again.
        nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(true);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        Log.d("MAX", "RewardedVideoAd is now not available.");
        // Sent on every failed load, so native code can turn off a reward button.
        nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(false);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        Log.d("MAX", "RewardedVideoAd did fail to show: " + errorCode);
        // The ad never opened, so no onAdHidden follows: the viewing ends here without a reward.
        nativeCallbackRewardedVideoResult(false);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("MAX", "RewardedVideoAd did open.");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("MAX", "RewardedVideoAd clicked.");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("MAX", "RewardedVideoAd did close.");
        // Reports whether onUserRewarded fired during this showing: if the user closes the video
        // before it grants the reward, hasReward is still false and false is sent; otherwise true
        // is sent.
        nativeCallbackRewardedVideoResult(hasReward);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.d("MAX", "RewardedVideoAd did start.");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.d("MAX", "RewardedVideoAd did end.");
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.d("MAX", "RewardedVideoAd should receive reward.");
        // The reward is reported to native code once the ad is hidden.
        getInstance().setReward(true);
    }

    /**
     * Both native methods are implemented in a native library loaded through JNI; this one carries
     * the availability flag.
     */
    static native void nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(boolean result);
    /**
     * Carries the result of one showing: true if a reward was granted, false otherwise.
     */
    static native void nativeCallbackRewardedVideoResult(boolean result);

}
