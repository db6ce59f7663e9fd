// Stand-in for the MoPub SDK (ad service): rewarded videos. A load fills a blank placeholder video (an
// empty ad unit id fails to load); show plays it as a full-screen dialog on the activity last resumed.
// The video lasts VIDEO_MS and completes with a reward unless the dialog is closed before. Not the
// real SDK.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    public static final long VIDEO_MS = 30_000;
    private static final Set<String> LOADED = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                LOADED.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Activity activity = MoPub.getResumedActivity();
        if (activity == null || !LOADED.remove(adUnitId)) {
            handler.post(() -> listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR));
            return;
        }
        final Runnable reward = () -> listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new View(activity));
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(reward);
            listener.onRewardedVideoClosed(adUnitId);
        });
        dialog.show();
        handler.post(() -> listener.onRewardedVideoStarted(adUnitId));
        handler.postDelayed(reward, VIDEO_MS);
    }
}
