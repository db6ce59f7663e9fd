/*
 * Exercises the MoPub wrappers on a hosted AppActivity: consent dialogs before and after
 * initialization and GDPR, the banner container's single creation, layout and visibility, and the
 * native callback sequences for interstitial and rewarded ads. Native calls are read back from
 * NativeLog, which each test clears after start. A shadow subclass hooks the status callback so
 * the test can query readiness at the moment observers are told an ad loaded. Most steps idle the
 * main looper before checking, because posted work only runs then.
 */
package jp.co.evrinia.libtlcore.mopub;

import static nativecore.Host.closeDialog;
import static nativecore.Host.fromGlThread;
import static nativecore.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nativecore.Host;
import nativecore.NativeLog;
import nativecore.ShadowMopubRewardedVideoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MopubTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Host.start();
        NativeLog.clear();
    }

    @Test
    public void initializeAndConsent() {
        // Keeps whichever dialog was latest before any consent call, so the checks below can tell
        // whether a newer one appeared.
        AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
        // Called before initialize and again after it, while GDPR does not apply. Neither call
        // shows a new dialog.
        MopubImpl.confirmConsent();
        MopubImpl.initialize("app");
        idle();
        MopubImpl.confirmConsent();
        idle();
        assertSame(licence, ShadowAlertDialog.getLatestAlertDialog());
        // Once GDPR is forced to apply, confirmConsent shows a new dialog.
        MoPub.getPersonalInformationManager().forceGdprApplies();
        MopubImpl.confirmConsent();
        idle();
        assertNotSame(licence, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerSetupOnceShowHide() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        MopubBannerImpl.setupBannerAd("banner");
        idle();
        MopubBannerImpl.setupBannerAd("banner");
        idle();
        // Setting up twice with the same id adds only one container: the child count grows by one
        // in all.
        assertEquals(before + 1, content.getChildCount());
        ViewGroup container = (ViewGroup) content.getChildAt(before);
        // The container starts invisible rather than gone.
        assertEquals(View.INVISIBLE, container.getVisibility());
        MopubBannerImpl.showBannerAd(40);
        idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        // The banner is the container's first child. 180 px at xhdpi (scale 2) is 90 dp, pinned to
        // the parent's bottom.
        assertEquals(180, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(View.VISIBLE, container.getVisibility());
        MopubBannerImpl.hideBannerAd();
        idle();
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void interstitial() throws InterruptedException {
        fromGlThread(() -> MopubInterstitialImpl.setupInterstitialAd("inter"));
        // Not ready right after setup, even before the looper runs.
        assertFalse(MopubInterstitialImpl.isReadyInterstitialAd());
        idle();
        MopubInterstitialImpl.preloadInterstitialAd();
        idle();
        assertTrue(MopubInterstitialImpl.isReadyInterstitialAd());
        MopubInterstitialImpl.showInterstitialAd();
        idle();
        closeDialog();
        // The result is reported as an int, 1 for an ad that was shown and closed.
        assertEquals(Arrays.asList("MopubInterstitialImpl.nativeCallbackInterstitialResult(1)"), NativeLog.calls());
    }

    /**
     * Set from the static shadow hook below. It is never reset, and only rewardedVideo reads it.
     */
    static boolean readyOnLoad;

    /** A native observer that asks for readiness as soon as it hears the loaded status. */
    @Implements(MopubRewardedVideoImpl.class)
    public static class ObserverAsksReady extends ShadowMopubRewardedVideoImpl {
        /**
         * Keeps the base shadow's recording. On status 2, the loaded status per the class comment,
         * it calls isReadyRewardedVideoAd from inside the callback. The test expects true, so
         * readiness must already hold when observers hear of the load.
         */
        @Implementation
        protected static void nativeCallbackNotifyObserversAdStatusChanged(int status) {
            ShadowMopubRewardedVideoImpl.nativeCallbackNotifyObserversAdStatusChanged(status);
            if (status == 2) readyOnLoad = MopubRewardedVideoImpl.isReadyRewardedVideoAd();
        }
    }

    @Test
    @Config(shadows = ObserverAsksReady.class)
    public void rewardedVideo() {
        // Round with an empty id. Setup plus preload produce the first two status reports, 1 then
        // 3.
        MopubRewardedVideoImpl.setupRewardedVideoAd("");
        MopubRewardedVideoImpl.preloadRewardedVideoAd();
        idle();
        MopubRewardedVideoImpl.setupRewardedVideoAd("reward");
        // Two preloads before idling give a single 1 and then 2, so a repeated preload while
        // loading reports nothing extra.
        MopubRewardedVideoImpl.preloadRewardedVideoAd();
        MopubRewardedVideoImpl.preloadRewardedVideoAd();
        idle();
        // A preload while already loaded adds no status either. Show follows directly.
        MopubRewardedVideoImpl.preloadRewardedVideoAd();
        MopubRewardedVideoImpl.showRewardedVideoAd();
        idle();
        // Advancing by the video length before closing ends the round with status 0 and result 1.
        ShadowLooper.idleMainLooper(MoPubRewardedVideos.VIDEO_MS, TimeUnit.MILLISECONDS);
        closeDialog();
        MopubRewardedVideoImpl.preloadRewardedVideoAd();
        idle();
        MopubRewardedVideoImpl.showRewardedVideoAd();
        idle();
        // Closed without waiting for the video, the round ends with status 0 and result 0.
        closeDialog();
        String s = "MopubRewardedVideoImpl.nativeCallbackNotifyObserversAdStatusChanged(";
        String r = "MopubRewardedVideoImpl.nativeCallbackRewardedVideoResult(";
        assertEquals(Arrays.asList(s + "1)", s + "3)", s + "1)", s + "2)", s + "0)", r + "1)",
                s + "1)", s + "2)", s + "0)", r + "0)"), NativeLog.calls());
        assertTrue(readyOnLoad);
    }
}
