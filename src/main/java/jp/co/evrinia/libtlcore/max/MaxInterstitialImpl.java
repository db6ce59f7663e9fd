/*
 * Loads and shows one full-screen interstitial ad through AppLovin MAX, and reports the outcome to
 * native code. Setup, load and show run on the UI thread via runOnUiThread. The readiness check
 * reads the shared volatile field on the caller's thread. setupInterstitialAd must come before
 * preloadInterstitialAd, because the load task dereferences the ad it creates. When posted from
 * the same thread, the two tasks run in order. Native code receives true when a shown ad is closed
 * and false when it fails to display.
 */
package jp.co.evrinia.libtlcore.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxInterstitialImpl implements MaxAdListener {

    private static MaxInterstitialImpl manager = new MaxInterstitialImpl();

    private static MaxInterstitialImpl getInstance() {
        return manager;
    }

    /**
     * Volatile, because it is written on the UI thread and read by isReadyInterstitialAd on
     * whatever thread calls it.
     */
    private volatile MaxInterstitialAd mInterstitial = null;
    private void setInterstitial(MaxInterstitialAd ad) {mInterstitial = ad;}
    private MaxInterstitialAd getInterstitial() {return mInterstitial;}

    /**
     * Must run before the other methods. Until the posted task runs, the interstitial is null and
     * counts as not ready.
     */
    public static void setupInterstitialAd(final String adUnitId) {
        Log.i("MAX", "InterstitialAd will setup.");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().setInterstitial(new MaxInterstitialAd(adUnitId, Cocos2dxHelper.getActivity()));
                getInstance().getInterstitial().setListener(getInstance());
            }
        });
    }

    public static void preloadInterstitialAd() {
        Log.i("MAX", "InterstitialAd will load.");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().getInterstitial().loadAd();
            }
        });
    }

    public static boolean isReadyInterstitialAd() {
        Log.i("MAX", "InterstitialAd is ready?.");
        MaxInterstitialAd ad = getInstance().getInterstitial();
        // False before the setup task has run, and false while the ad has not loaded.
        return ad != null && ad.isReady();
    }

    public static void showInterstitialAd() {
        // When the ad is not ready, nothing is shown and no native result is sent, so the caller
        // gets no callback.
        if (!isReadyInterstitialAd()) {
            return;
        }
        Log.i("MAX", "InterstitialAd will show.");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Readiness was checked on the caller's thread, and showAd runs later, once the UI
                // thread picks up this task.
                getInstance().getInterstitial().showAd();
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d("MAX", "InterstitialAd is ready.");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        // Load failures are only logged; native code learns of them only through
        // isReadyInterstitialAd returning false.
        Log.d("MAX", "InterstitialAd did fail to load: "+errorCode);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        Log.d("MAX", "InterstitialAd did fail to display: "+errorCode);
        // The ad never opened, so this is the only result native code gets for this attempt.
        nativeCallbackInterstitialResult(false);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("MAX", "InterstitialAd did show.");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("MAX", "InterstitialAd clicked.");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("MAX", "InterstitialAd did close.");
        // onAdHidden is called after show and close interstitial movie.
        nativeCallbackInterstitialResult(true);
    }

    /**
     * Its body comes from a native library loaded through JNI.
     */
    static native void nativeCallbackInterstitialResult(boolean result);
}
