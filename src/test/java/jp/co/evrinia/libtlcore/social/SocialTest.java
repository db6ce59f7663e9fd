/*
 * Tests sharing on a hosted AppActivity: Facebook availability, the Facebook share flow with its
 * status callbacks, SocialRequest's targeting by type code, and the chooser share. Setup writes a
 * real 2x2 PNG into the files dir and clears any access token. Shared images must come back
 * through the file provider as the same bytes. Screens started for a result are answered by hand
 * through answer(), which also drains the looper so the status callback is in NativeLog before it
 * is read.
 */
package jp.co.evrinia.libtlcore.social;

import static jp.co.evrinia.brainwars.managers.SNSManagerTest.addShareApp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.libtlcore.share_intent.ShareIntentManager;
import jp.co.evrinia.libtlcore.social.request.SocialRequest;
import jp.co.evrinia.libtlcore.social.request.sdk.FacebookSDKManager;
import jp.co.evrinia.libtlcore.social.request.sdk.FacebookSDKRequest;
import nativecore.Host;
import nativecore.NativeLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private AppActivity activity;
    private String image;

    @Before
    public void setUp() throws Exception {
        activity = Host.start();
        AccessToken.setCurrentAccessToken(null);
        NativeLog.clear();
        // A real PNG under the files dir, so reads succeed and its URI maps under the provider's
        // files root.
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getPath();
    }

    /** Answers the next screen started for a result and returns its intent. */
    private Intent answer(int resultCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Null data, so the result code alone decides the outcome.
        activity.onActivityResult(started.requestCode, resultCode, null);
        // Drains the looper so callbacks posted from the result reach NativeLog before the caller
        // reads it.
        ShadowLooper.idleMainLooper();
        return started.intent;
    }

    /** Reads the shared URI back as the app that receives the share does: the image's own bytes. */
    private void assertServesImage(Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(image).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void facebookCanShareWithTheAppInstalled() throws Exception {
        FacebookSDKManager.getInstance().initialize();
        // Without the Facebook app installed, canShare is false. Registering an activity for its
        // share component turns it true.
        assertFalse(FacebookSDKRequest.canShare());
        addShareApp(activity, "com.facebook.katana", "com.facebook.composer.shareintent.Share");
        assertTrue(FacebookSDKRequest.canShare());
    }

    @Test
    public void facebookShareReportsEachOutcome() {
        // A token that never expires counts as logged in, so each share opens the share screen
        // directly.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "1", new Date(Long.MAX_VALUE)));
        // OK, CANCELED and FIRST_USER map to status 1, 2 and 3 in that order, and each share sends
        // one photo.
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER};
        for (int i = 0; i < 3; i++) {
            FacebookSDKRequest.share(image);
            assertEquals(1, answer(results[i]).getParcelableArrayListExtra("photos").size());
            assertEquals("FacebookSDKRequest.onShareFinished(" + (i + 1) + ")", NativeLog.last());
        }
        // An image that can't be read ends the flow with the error status.
        NativeLog.clear();
        // For an unreadable path, no screen is started and status 3 is the only call.
        FacebookSDKRequest.share("assets/missing.png");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("FacebookSDKRequest.onShareFinished(3)"), NativeLog.calls());
    }

    @Test
    public void facebookShareLogsInFirst() {
        // With no token, canceling the first screen that is answered ends the flow with status 2.
        FacebookSDKRequest.share(image);
        answer(Activity.RESULT_CANCELED);
        assertEquals("FacebookSDKRequest.onShareFinished(2)", NativeLog.last());

        FacebookSDKRequest.share(image);
        // Two screens must be answered with OK, the login and then the share, before status 1.
        answer(Activity.RESULT_OK);
        answer(Activity.RESULT_OK);
        assertEquals("FacebookSDKRequest.onShareFinished(1)", NativeLog.last());
    }

    @Test
    public void socialRequestByTypeCode() throws Exception {
        String[][] apps = {{"com.facebook.katana", "com.facebook.composer.shareintent.Share"},
                {"com.twitter.android", "com.twitter.composer.ComposerActivity"},
                {"jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"},
                {"com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"}};
        // Code 0 is available with nothing installed. Code 2 is not until its app is installed.
        // Sharing with code 2, or with the unknown code 99, starts nothing.
        assertTrue(SocialRequest.hasActivity(0));
        assertFalse(SocialRequest.hasActivity(2));
        SocialRequest.share("Hi", null, null, null, 2);
        assertFalse(SocialRequest.hasActivity(99));
        SocialRequest.share("Hi", null, null, null, 99);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Code 0 sends a plain ACTION_SEND with no target, joining the text and the second string
        // with a newline.
        SocialRequest.share("Hi", "Play now", null, null, 0);
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, plain.getAction());
        assertNull(plain.getComponent());
        assertEquals("Hi\nPlay now", plain.getStringExtra(Intent.EXTRA_TEXT));

        for (String[] app : apps) {
            addShareApp(activity, app[0], app[1]);
        }
        // Codes 1 to 4 target apps[code - 1]. The image goes as image/jpeg through the provider's
        // files root and reads back byte for byte.
        for (int code = 1; code <= 4; code++) {
            assertTrue(SocialRequest.hasActivity(code));
            SocialRequest.share("Hi", null, image, null, code);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(apps[code - 1][1], sent.getComponent().getClassName());
            assertEquals("image/jpeg", sent.getType());
            assertEquals(Uri.parse("content://jp.co.evrinia.brainwars.fileprovider/files/shot.png"),
                    sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertServesImage(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void shareIntentGoesThroughChooser() throws Exception {
        // The share is wrapped in an ACTION_CHOOSER intent under EXTRA_INTENT, with the same text,
        // type and URI as a direct share.
        ShareIntentManager.showShareIntent("Hi", "Play now", image, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi\nPlay now", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/jpeg", sent.getType());
        assertEquals(Uri.parse("content://jp.co.evrinia.brainwars.fileprovider/files/shot.png"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertServesImage(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // A URI whose first segment names no root of the paths resource serves nothing.
        assertThrows(FileNotFoundException.class, () -> activity.getContentResolver().openInputStream(
                Uri.parse("content://jp.co.evrinia.brainwars.fileprovider/other/shot.png")));
    }
}
