// Stand-in for the AppLovin MAX SDK (ad service): what interstitial and rewarded ads share. A load
// fills a blank placeholder ad (an empty ad unit id fails to load); showing it opens a full-screen
// dialog, which fails on a finishing activity; closing the dialog hides the ad. Not the real SDK.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd<L extends MaxAdListener> {
    static final int NO_FILL = 204;
    static final int DISPLAY_FAILED = -23;

    final Handler handler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    Activity activity;
    L listener;
    private MaxAd loaded;

    MaxFullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, NO_FILL);
            } else {
                loaded = () -> adUnitId;
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        final MaxAd ad = loaded;
        loaded = null;
        if (ad == null || activity.isFinishing() || activity.isDestroyed()) {
            handler.post(() -> listener.onAdDisplayFailed(ad, DISPLAY_FAILED));
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new View(activity));
        dialog.setOnDismissListener(d -> closed(ad));
        dialog.show();
        handler.post(() -> displayed(ad));
    }

    void displayed(MaxAd ad) {
        listener.onAdDisplayed(ad);
    }

    void closed(MaxAd ad) {
        listener.onAdHidden(ad);
    }
}
