// Stand-in for the AppLovin MAX SDK (ad service): a banner, a blank View. A load fills a placeholder
// ad (an empty ad unit id fails to load); auto refresh is on until stopped. Not the real SDK.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, MaxFullscreenAd.NO_FILL);
            } else {
                listener.onAdLoaded(() -> adUnitId);
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    /** Test hook: whether the banner refreshes its ad. */
    public boolean isAutoRefreshing() {
        return autoRefresh;
    }
}
