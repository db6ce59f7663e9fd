/*
 * Tracks one MoPub rewarded video for the game through a single shared instance that holds the ad
 * unit id, a numeric load status, a ready flag and a reward flag. Static calls register the
 * listener, request loads and show the ad on the UI thread. The SDK's listener callbacks update
 * those fields and push each status change to native code. A full cycle runs like this: preload
 * sets status 1, a successful load sets ready and status 2, and starting playback clears ready.
 * Completion then marks the reward, and closing resets status to 0 and reports whether a reward
 * was earned.
 */
package jp.co.evrinia.libtlcore.mopub;

import android.util.Log;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MopubRewardedVideoImpl implements MoPubRewardedVideoListener {
    private String adUnitId;
    /**
     * Status values as set here: 0 after setup and after the ad closes, 1 while a load is
     * requested, 2 after a successful load, and 3 after a failed one.
     */
    private int status;
    private boolean ready;
    private boolean rewardEarned;

    private static MopubRewardedVideoImpl instance = new MopubRewardedVideoImpl();

    private static MopubRewardedVideoImpl getInstance(){
        return instance;
    }

    public MopubRewardedVideoImpl() {
        this.adUnitId = "";
        this.status = 0;
        this.ready = false;
        this.rewardEarned = false;
    }

    private void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private String getAdUnitId() {
        return this.adUnitId;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private int getStatus() {
        return this.status;
    }

    private void setReady(boolean ready) {
        this.ready = ready;
    }

    private boolean isReady() {
        return this.ready;
    }

    private void setRewardEarned(boolean rewardEarned) {
        this.rewardEarned = rewardEarned;
    }

    private boolean isRewardEarned() {
        return this.rewardEarned;
    }

    public static void setupRewardedVideoAd(final String adUnitId) {
        Log.i("MOPUB", "RewardedVideoAd will setup");

        // The id and status are stored at once on the calling thread; only the listener
        // registration waits for the UI thread.
        getInstance().setAdUnitId(adUnitId);
        getInstance().setStatus(0);

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideos.setRewardedVideoListener(getInstance());
            }
        });
    }

    public static void preloadRewardedVideoAd() {
        // A preload is skipped while a load is in flight (status 1) or an ad is ready. Repeated
        // calls therefore request no second load while the first is pending or an ad is waiting.
        if (getInstance().getStatus() == 1 || isReadyRewardedVideoAd()) {
            return;
        }

        Log.i("MOPUB", "RewardedVideoAd will preload");

        // Status 1 is stored and announced before the load is posted, so a call that arrives
        // before the UI thread runs the load already sees a load in flight.
        getInstance().setStatus(1);
        nativeCallbackNotifyObserversAdStatusChanged(1);

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideos.loadRewardedVideo(getInstance().getAdUnitId());
            }
        });
    }

    public static boolean isReadyRewardedVideoAd() {
        Log.i("MOPUB", "RewardedVideoAd is ready?");

        boolean isReady = getInstance().isReady();

        if (isReady) {
            Log.i("MOPUB", "RewardedVideoAd is ready");
        }
        else {
            Log.i("MOPUB", "RewardedVideoAd is not ready");
        }

        return isReady;
    }

    public static void showRewardedVideoAd() {
        if (isReadyRewardedVideoAd()) {
            Log.i("MOPUB", "RewardedVideoAd will show");

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedVideos.showRewardedVideo(getInstance().getAdUnitId());
                }
            });
        }
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        Log.i("MOPUB", "RewardedVideoAd did load");

        // Ready is set before the status is notified, so an observer that checks readiness inside
        // that callback sees true.
        getInstance().setReady(true);

        getInstance().setStatus(2);
        nativeCallbackNotifyObserversAdStatusChanged(2);
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        Log.i("MOPUB", "RewardedVideoAd failed to load");

        getInstance().setStatus(3);
        nativeCallbackNotifyObserversAdStatusChanged(3);

        getInstance().setReady(false);
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        Log.i("MOPUB", "RewardedVideoAd start to show");

        // Ready is cleared once playback starts, so a later preload can request the next ad even
        // while status still reads 2.
        getInstance().setReady(false);
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        Log.i("MOPUB", "RewardedVideoAd failed to playing");
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        Log.i("MOPUB", "RewardedVideoAd has tap event");
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        Log.i("MOPUB", "RewardedVideoAd did close");

        getInstance().setStatus(0);
        nativeCallbackNotifyObserversAdStatusChanged(0);

        // Only onRewardedVideoCompleted sets the reward flag, so closing without it reports 0.
        // Clearing the flag afterwards keeps one viewing's reward from carrying into the next.
        if(getInstance().isRewardEarned()) {
            nativeCallbackRewardedVideoResult(1);
        }
        else {
            nativeCallbackRewardedVideoResult(0);
        }
        getInstance().setRewardEarned(false);
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        Log.i("MOPUB", "RewardedVideoAd should recieve reward");

        getInstance().setRewardEarned(true);
    }

    static native void nativeCallbackRewardedVideoResult(int result);
    static native void nativeCallbackNotifyObserversAdStatusChanged(int status);
}
