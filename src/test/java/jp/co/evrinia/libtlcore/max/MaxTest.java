/*
 * Drives the MAX wrapper classes the way native code would, on a Robolectric-hosted AppActivity,
 * and checks what they do that can be seen: the debugger dialog text, the banner view's layout and
 * visibility, and the exact order of native callbacks recorded in NativeLog. Each test starts a
 * fresh activity and empties the log first, so the expected lists hold only that test's calls.
 * Results are read only after idle() drains the main looper, where posted work runs.
 */
package jp.co.evrinia.libtlcore.max;

import static nativecore.Host.closeDialog;
import static nativecore.Host.fromGlThread;
import static nativecore.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.Arrays;

import nativecore.Host;
import nativecore.NativeLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MaxTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Host.start();
        // Cleared after start, so records made while the activity starts, such as
        // initializeGlobalDataManager, stay out of each test's expected list.
        NativeLog.clear();
    }

    @Test
    public void initializeConsentAndDebugger() {
        MaxImpl.initialize("key");
        MaxImpl.setConsent(true);
        // Draining the looper lets initialize and consent settle before the debugger reads them,
        // so the dialog reports both as set.
        idle();
        MaxImpl.showMediationDebugger();
        assertEquals("initialized: true\nmediation provider: max\nuser consent: true",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Sets up a banner and returns the view it added. This relies on setup appending the MaxAdView
     * as the last child of the content frame.
     */
    private MaxAdView banner() {
        MaxBannerImpl.setupBannerAd("banner");
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (MaxAdView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerSetupShowHide() {
        MaxAdView view = banner();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Setup alone leaves the banner gone, docked to the bottom at full width, and 50 px high
        // at the default density.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(50, params.height);
        // Showing makes the banner visible and starts auto refresh, and hiding undoes both.
        MaxBannerImpl.showBannerAd();
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isAutoRefreshing());
        MaxBannerImpl.hideBannerAd();
        idle();
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isAutoRefreshing());
    }

    @Test
    @Config(qualifiers = "sw600dp-xhdpi")
    public void bannerOnTabletIs90dp() {
        // On sw600dp at xhdpi (scale 2), the expected 180 px is 90 dp, where a phone gets 50.
        assertEquals(180, banner().getLayoutParams().height);
    }

    @Test
    public void interstitial() throws InterruptedException {
        // Setup runs off the main thread, as calls from the native side do. Nothing is ready until
        // a preload.
        fromGlThread(() -> MaxInterstitialImpl.setupInterstitialAd("inter"));
        assertFalse(MaxInterstitialImpl.isReadyInterstitialAd());
        // Two shows before any preload. The final log has no entry for them.
        MaxInterstitialImpl.showInterstitialAd();
        idle();
        MaxInterstitialImpl.showInterstitialAd();
        idle();
        MaxInterstitialImpl.preloadInterstitialAd();
        idle();
        assertTrue(MaxInterstitialImpl.isReadyInterstitialAd());
        MaxInterstitialImpl.showInterstitialAd();
        idle();
        // A shown ad is used up, so readiness drops back to false. Closing its dialog produces the
        // result true.
        assertFalse(MaxInterstitialImpl.isReadyInterstitialAd());
        closeDialog();
        MaxInterstitialImpl.preloadInterstitialAd();
        idle();
        // With the activity finished, showing a freshly preloaded ad is expected to report false.
        activity.finish();
        MaxInterstitialImpl.showInterstitialAd();
        idle();
        assertEquals(Arrays.asList("MaxInterstitialImpl.nativeCallbackInterstitialResult(true)",
                "MaxInterstitialImpl.nativeCallbackInterstitialResult(false)"), NativeLog.calls());
    }

    @Test
    public void rewardedVideo() throws InterruptedException {
        // Round with an empty id. It yields the single availability false that opens the expected
        // log.
        fromGlThread(() -> MaxRewardedVideoImpl.setupRewardedVideoAd(""));
        MaxRewardedVideoImpl.showRewardedVideoAd();
        idle();
        MaxRewardedVideoImpl.preloadRewardedVideoAd();
        // Switching to a real id and loading gives the first availability true.
        MaxRewardedVideoImpl.setupRewardedVideoAd("reward");
        MaxRewardedVideoImpl.preloadRewardedVideoAd();
        idle();
        MaxRewardedVideoImpl.showRewardedVideoAd();
        idle();
        // Advances the main looper by the ad's video length so the video plays out. Closing
        // afterwards yields the reward result true.
        ShadowLooper.idleMainLooper(MaxRewardedAd.VIDEO_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        closeDialog();
        MaxRewardedVideoImpl.preloadRewardedVideoAd();
        idle();
        // Shown and closed without advancing time, this round's result is false.
        MaxRewardedVideoImpl.showRewardedVideoAd();
        idle();
        closeDialog();
        MaxRewardedVideoImpl.preloadRewardedVideoAd();
        idle();
        // After the preload's availability true, a show once the activity is finished also reports
        // false.
        activity.finish();
        MaxRewardedVideoImpl.showRewardedVideoAd();
        idle();
        String a = "MaxRewardedVideoImpl.nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(";
        String r = "MaxRewardedVideoImpl.nativeCallbackRewardedVideoResult(";
        assertEquals(Arrays.asList(a + "false)", a + "true)", r + "true)", a + "true)", r + "false)",
                a + "true)", r + "false)"),
                NativeLog.calls());
    }
}
