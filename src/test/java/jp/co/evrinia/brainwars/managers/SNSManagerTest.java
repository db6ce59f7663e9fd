/*
 * Checks the Facebook, Twitter and Sina Weibo managers by reading the intents they start and the
 * native callbacks they log. Facebook login goes through openSession: it starts a login activity,
 * the test answers it through onActivityResult, and the looper is drained so the callback is
 * logged. Twitter and Weibo detection depends on which share apps the test registers with the
 * shadow package manager. Sharing is checked by inspecting the started intent: its target class,
 * MIME type, text and stream extras.
 */
package jp.co.evrinia.brainwars.managers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.facebook.AccessToken;

import java.io.File;
import java.nio.file.Files;

import jp.co.evrinia.brainwars.AppActivity;
import nativecore.Host;
import nativecore.NativeLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SNSManagerTest {
    /**
     * Expected prefix of the session callback; tests append the outcome number and ")".
     */
    private static final String OPEN = "SNSManager_android_fb.nativeCallbackOpenSession(";
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Host.start();
        // Clearing the token makes every test start logged out; an active token would make
        // openSession skip the login screen.
        AccessToken.setCurrentAccessToken(null);
        NativeLog.clear();
    }

    /** Adds an app whose activity takes text and image sends. */
    public static void addShareApp(Activity activity, String pkg, String cls) throws Exception {
        ComponentName c = new ComponentName(pkg, cls);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addDataType("image/jpeg");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    /**
     * Precondition: no active token, since with one openSession starts no activity and started
     * would be null. The result is answered with no data, and the looper is drained so the
     * callback is logged before the caller reads it.
     */
    private int login(int resultCode) {
        SNSManager_android_fb.openSession();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(started.requestCode, resultCode, null);
        ShadowLooper.idleMainLooper();
        return started.requestCode;
    }

    @Test
    public void facebookLoginReportsEachOutcome() {
        assertEquals("", SNSManager_android_fb.accessToken());
        // The outcomes map as cancel to 1, RESULT_FIRST_USER to 5 and OK to 0, and only OK leaves
        // a non-empty access token.
        assertEquals(AppActivity.ActivityRequestCodes.FB_LOGIN.toInt(), login(Activity.RESULT_CANCELED));
        assertEquals(OPEN + "1)", NativeLog.last());
        login(Activity.RESULT_FIRST_USER);
        assertEquals(OPEN + "5)", NativeLog.last());
        login(Activity.RESULT_OK);
        assertEquals(OPEN + "0)", NativeLog.last());
        assertNotEquals("", SNSManager_android_fb.accessToken());

        // An active token opens at once, without the login screen.
        NativeLog.clear();
        // With the token from the OK login still active, openSession reports 0 without starting
        // any activity.
        SNSManager_android_fb.openSession();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(OPEN + "0)", NativeLog.last());
    }

    @Test
    public void facebookMeAndLogout() {
        login(Activity.RESULT_OK);
        SNSManager_android_fb.me();
        ShadowLooper.idleMainLooper();
        String id = AccessToken.getCurrentAccessToken().getUserId();
        // me reports a JSON object holding only the current token's user id, with null as the
        // error argument.
        assertEquals("SNSManager_android_fb.nativeCallbackMe({\"id\":\"" + id + "\"}, null)", NativeLog.last());

        SNSManager_android_fb.logout();
        // logout clears the token synchronously, with no looper drain needed. A later me reports
        // the error text as the second argument.
        assertEquals("", SNSManager_android_fb.accessToken());
        SNSManager_android_fb.me();
        ShadowLooper.idleMainLooper();
        assertTrue(NativeLog.last().endsWith("}, An active access token must be used to query information about the current user.)"));
    }

    @Test
    public void twitterAppAndShares() throws Exception {
        // A share app under another package does not count, so hasTwitterApp stays false until the
        // official package is added.
        addShareApp(activity, "com.sonymobile.twitter", "com.sonymobile.twitter.Share");
        assertFalse(SNSManager_android_tw.hasTwitterApp());
        addShareApp(activity, "com.twitter.android", "com.twitter.composer.ComposerActivity");
        assertTrue(SNSManager_android_tw.hasTwitterApp());

        // An empty image path sends text/plain to the composer, with title and message joined by a
        // newline.
        SNSManager_android_tw.share("Hi", "Play", "");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.composer.ComposerActivity", text.getComponent().getClassName());
        assertEquals("text/plain", text.getType());
        assertEquals("Hi\nPlay", text.getStringExtra(Intent.EXTRA_TEXT));

        // An image URL sets the JPEG type but attaches no stream.
        SNSManager_android_tw.share("Hi", "Play", "https://example.com/a.jpg");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/jpeg", web.getType());
        assertNull(web.getExtras().get(Intent.EXTRA_STREAM));

        // A file name under the files directory is copied into the external Pictures directory and
        // attached as a file Uri; the byte comparison proves the copy's content.
        Files.write(new File(activity.getFilesDir(), "s.jpg").toPath(), new byte[] {1, 2, 3});
        SNSManager_android_tw.share("Hi", "Play", "s.jpg");
        Intent local = shadowOf(activity).getNextStartedActivity();
        File copy = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "s.jpg");
        assertEquals(Uri.fromFile(copy), local.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

        SNSManager_android_tw.openClientApp("bw");
        assertEquals(Uri.parse("twitter://user?screen_name=bw"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void sinaWeiboShare() throws Exception {
        assertFalse(SNSManager_android_sw.hasSinaWeiboApp());
        addShareApp(activity, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
        assertTrue(SNSManager_android_sw.hasSinaWeiboApp());
        // A null image path takes the text-only route, addressed to the Weibo package.
        SNSManager_android_sw.share("Hi", "Play", null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getComponent().getPackageName());
        assertEquals("Hi\nPlay", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
