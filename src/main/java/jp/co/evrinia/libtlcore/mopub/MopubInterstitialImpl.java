/*
 * Holds a single MoPub interstitial behind static calls from the game side, and creates, loads and
 * shows it on the UI thread of the Cocos2d-x activity. Setup must come before preload and show,
 * since both use the interstitial that setup's posted task stores. Tasks run on the UI thread in
 * the order they are posted, so setup followed by preload runs in that order. When the ad is
 * dismissed, the listener reports 1 through a native callback; the other callbacks only log.
 */
package jp.co.evrinia.libtlcore.mopub;

import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MopubInterstitialImpl implements MoPubInterstitial.InterstitialAdListener {
    /**
     * Setup writes this on the UI thread and isReadyInterstitialAd reads it from the calling
     * thread; volatile makes that write visible to readers on other threads.
     */
    private volatile MoPubInterstitial interstitial;

    private static MopubInterstitialImpl instance = new MopubInterstitialImpl();

    private static MopubInterstitialImpl getInstance(){
        return instance;
    }

    public MopubInterstitialImpl() {
        interstitial = null;
    }

    private void setInterstitial(MoPubInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    private MoPubInterstitial getInterstitial() {
        return this.interstitial;
    }

    public static void setupInterstitialAd(final String adUnitId) {
        Log.i("MOPUB", "InterstitialAd will setup");

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each setup call replaces the stored interstitial, and the listener is attached
                // to the new object.
                getInstance().setInterstitial(new MoPubInterstitial(Cocos2dxHelper.getActivity(),adUnitId));
                getInstance().getInterstitial().setInterstitialAdListener(getInstance());
            }
        });
    }

    public static void preloadInterstitialAd() {
        Log.i("MOPUB", "InterstitialAd will preload");

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().getInterstitial().load();
            }
        });
    }

    public static boolean isReadyInterstitialAd() {
        Log.i("MOPUB", "InterstitialAd is ready?");

        // Read on the calling thread, not the UI thread. Until setup's posted task has run there
        // is no interstitial, which counts as not ready.
        MoPubInterstitial interstitial = getInstance().getInterstitial();
        boolean isReady = interstitial != null && interstitial.isReady();

        if (isReady) {
            Log.i("MOPUB", "InterstitialAd is ready");
        }
        else {
            Log.i("MOPUB", "InterstitialAd is not ready");
        }

        return isReady;
    }

    public static void showInterstitialAd() {
        // Readiness is checked on the calling thread before the show is posted, so nothing is
        // posted when no ad has loaded.
        if (isReadyInterstitialAd()) {
            Log.i("MOPUB", "InterstitialAd will show");

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getInstance().getInterstitial().show();
                }
            });
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
        Log.i("MOPUB", "InterstitialAd did load");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode moPubErrorCode) {
        Log.i("MOPUB", "InterstitialAd failed");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
        Log.i("MOPUB", "InterstitialAd did show");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {
        Log.i("MOPUB", "InterstitialAd has tap event");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
        Log.i("MOPUB", "InterstitialAd did close");

        // Dismissal is the only event that reports back to native code, always with 1; a failed
        // load produces no native callback.
        nativeCallbackInterstitialResult(1);
    }

    /**
     * Implemented in native code; receives the outcome of a shown interstitial.
     */
    static native void nativeCallbackInterstitialResult(int result);
}
