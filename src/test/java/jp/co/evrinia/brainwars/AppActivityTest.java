/*
 * Robolectric tests of AppActivity: startup, push launches, new intents and routing of activity
 * results. Calls into the native core are recorded in NativeLog, and each test compares the
 * recorded call strings, in order, with what the Java side should send.
 */
package jp.co.evrinia.brainwars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.vending.billing.PlayStoreBillingService;

import java.util.Arrays;

import jp.co.evrinia.brainwars.managers.SNSManager_android_fb;
import jp.co.evrinia.brainwars.managers.StoreManager;
import jp.co.evrinia.brainwars.utils.DeviceUtil;
import nativecore.Host;
import nativecore.NativeLog;
import nativecore.PlayStoreHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * NativeLog is shared, so it is emptied before each test to make the assertions see only that
     * test's calls.
     */
    @Before
    public void clear() {
        NativeLog.clear();
    }

    /**
     * The MIME type marks which push kind started the activity, such as "battleNotification" or
     * "messageNotification".
     */
    private static Intent push(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).setType(type);
    }

    @Test
    public void startUsesGooglePlayKeepsTheUuidAndRefusesTheLicence() {
        AppActivity activity = Host.start();
        assertEquals("google", activity.getStoreName());
        String uuid = DeviceUtil.getUUID();
        // Two reads give the same UUID, so it is kept, not made fresh per call.
        assertEquals(uuid, DeviceUtil.getUUID());
        assertNotNull(ReflectionHelpers.getField(activity, "mWebViewHelper"));
        // A plain start with no push intent calls nothing in the native core.
        assertTrue(NativeLog.calls().isEmpty());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("ERROR", shadowOf(dialog).getTitle());
        // Not cancelable, so the only way out of the licence dialog is its positive button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the button click posted before the started activity is checked.
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=jp.co.evrinia.brainwars"), store.getData());
        // Clicking the button both opens the game's Play Store page and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushLaunchesReachTheNativeCore() {
        Host.start(push("battleNotification").putExtra("host_user_id", "h1").putExtra("battle_code", "b2"));
        // A battle push first initialises the global data manager, then hands over the host user
        // id and battle code, then sets the two flags.
        assertEquals(Arrays.asList("AppActivity.initializeGlobalDataManager()",
                "GlobalDataManager.setRealTimeChallengeData(h1, b2)",
                "GlobalDataManager.setLaunchedByBattlePushFlag(true)",
                "GlobalDataManager.setEnableSuspendProcFlag(true)"), NativeLog.calls());

        // Cleared so the second launch's calls are compared alone.
        NativeLog.clear();
        Host.start(push("messageNotification").putExtra("friend_id", 7));
        // friend_id is an int extra; the message push sets no suspend flag.
        assertEquals(Arrays.asList("AppActivity.initializeGlobalDataManager()",
                "GlobalDataManager.setFriendIdForMessage(7)",
                "GlobalDataManager.setLaunchedByMessagePushFlag(true)"), NativeLog.calls());
    }

    @Test
    public void newIntentsCarryPushesAndTwitterCallbacks() {
        PlayStoreHost.install();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // A push that arrives as a new intent skips initializeGlobalDataManager, unlike the launch
        // case in the previous test.
        controller.newIntent(push("messageNotification").putExtra("friend_id", 9));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter-abc://callback?oauth_token=t1&oauth_verifier=v1")));
        // An https callback, or one without oauth_verifier, triggers no Twitter call, and neither
        // does the empty intent after it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://callback?oauth_token=t2")));
        controller.newIntent(new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("GlobalDataManager.setFriendIdForMessage(9)",
                "GlobalDataManager.setLaunchedByMessagePushFlag(true)",
                "TwitterOAuthHandler.onAuthorize(t1, v1)"), NativeLog.calls());
    }

    @Test
    public void activityResultsAreRoutedByRequestCode() throws Exception {
        AppActivity activity = Host.start();
        Intent twitter = new Intent().setData(Uri.parse("twitter-abc://callback?oauth_token=t&oauth_verifier=v"));
        // Request code 99 carries the Twitter callback; the cancelled result still calls
        // onAuthorize, but with empty token and verifier.
        activity.onActivityResult(99, Activity.RESULT_OK, twitter);
        activity.onActivityResult(99, Activity.RESULT_CANCELED, twitter);
        activity.onActivityResult(AppActivity.ActivityRequestCodes.IMG_GALLERY.toInt(), Activity.RESULT_CANCELED, null);
        // A crop result with OK and null data still reports success (true), while a cancelled
        // gallery pick reports false.
        activity.onActivityResult(AppActivity.ActivityRequestCodes.IMG_CROP.toInt(), Activity.RESULT_OK, null);
        PlayStoreBillingService.addProduct("jp.co.evrinia.brainwars.coin_small_pack", "$1", "Coins", "");
        // The purchase must be started so that the IAB request code has a pending flow to match;
        // the cancel then reaches the native core as the buy callback.
        StoreManager.buyProduct("jp.co.evrinia.brainwars.coin_small_pack");
        activity.onActivityResult(AppActivity.ActivityRequestCodes.IAB.toInt(), Activity.RESULT_CANCELED, null);
        SNSManager_android_fb.openSession();
        activity.onActivityResult(AppActivity.ActivityRequestCodes.FB_LOGIN.toInt(), Activity.RESULT_CANCELED, null);
        // Some of the callbacks are posted to the main looper, so it is drained before the calls
        // are compared.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("TwitterOAuthHandler.onAuthorize(t, v)",
                "TwitterOAuthHandler.onAuthorize(, )",
                "ImagePicker.pickupCallback(false)",
                "ImagePicker.pickupCallback(true)",
                "StoreManager.nativeCallbackBuyProduct(2, 3, , , , )",
                "SNSManager_android_fb.nativeCallbackOpenSession(1)"), NativeLog.calls());
    }
}
