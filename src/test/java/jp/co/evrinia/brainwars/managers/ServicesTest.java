/*
 * Covers four service wrappers against fake SDKs that record what they receive: Flurry analytics
 * sessions and events, Tenjin attribution, S3 image upload and the advertising identifier. Each
 * test starts the host activity first and then reads the fakes' recorded state. The S3 test resets
 * the wrapper's cached static client between uploads and polls for results, because uploads finish
 * off the test thread.
 */
package jp.co.evrinia.brainwars.managers;

import static org.junit.Assert.*;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.tenjin.android.TenjinSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.libtlcore.tenjin.TenjinManager;
import jp.co.evrinia.libtlcore.util.DeviceUtils;
import nativecore.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Test
    public void flurrySessionsAndEvents() {
        AppActivity activity = Host.start();
        AnalysisManager.startAnalysis("KEY");
        // startAnalysis uses the given key as the session key and leaves uncaught-exception
        // capture off.
        assertEquals("KEY", FlurryAgent.getSessionKey());
        assertFalse(FlurryAgent.getCaptureUncaughtExceptions());
        // Dropping earlier events makes the list hold only the events logged in this test.
        FlurryAgent.getEvents().clear();
        AnalysisManager.logCustomEvent("win", "{\"score\":10,\"mode\":\"solo\"}");
        // Params that are not valid JSON drop the event, so only "win" is recorded, with its JSON
        // params turned into a map.
        AnalysisManager.logCustomEvent("bad", "{score");
        assertEquals(Arrays.asList("win {mode=solo, score=10}"), FlurryAgent.getEvents());
        // endAnalysis clears the session, and so does the activity's onStop after a restart.
        AnalysisManager.endAnalysis();
        assertNull(FlurryAgent.getSessionKey());
        AnalysisManager.startAnalysis("KEY");
        activity.onStop();
        assertNull(FlurryAgent.getSessionKey());
    }

    @Test
    public void tenjinSendsOnlyWhenOptedIn() {
        Context ctx = Host.start();
        // Opting in connects and then forwards the purchase and both events. The fake records the
        // transaction as name, currency, a 1, price, transaction id and signature.
        TenjinManager.init("IN", true);
        TenjinManager.purchase("gem", "JPY", "1.99", "tx", "sig");
        TenjinManager.customEvent("play");
        TenjinManager.customEventAndValue("level", "5");
        // After re-initialising with another key and opt-out, the later "play" event reaches
        // neither instance: OUT's list stays empty and IN's ends at "event level 5".
        TenjinManager.init("OUT", false);
        TenjinManager.customEvent("play");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("connect", "transaction gem JPY 1 1.99 tx sig", "event play", "event level 5"),
                TenjinSDK.getInstance(ctx, "IN").getSent());
        assertTrue(TenjinSDK.getInstance(ctx, "OUT").getSent().isEmpty());
    }

    @Test
    public void s3UploadStoresPublicPng() throws Exception {
        Context ctx = Host.start();
        File image = new File(ctx.getCacheDir(), "a.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // the client keeps the first identity pool: drop it before each pool
        Field client = AWSManager.class.getDeclaredField("s3client");
        client.setAccessible(true);
        // The field is static, so the receiver is null; clearing it makes the next upload build a
        // client for its own identity pool.
        client.set(null, null);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true)); // upload failures are only printed
        // An empty pool id is refused and the failure is only printed, so the loop waits up to 100
        // × 50 ms = 5 s for "NotAuthorized" on the captured stream.
        AWSManager.s3upload("bucket", "", image.getPath(), "refused.png");
        for (int i = 0; i < 100 && !err.toString().contains("NotAuthorized"); i++) Thread.sleep(50);
        System.setErr(stderr);
        assertTrue(err.toString().contains("NotAuthorized"));
        client.set(null, null);
        // With a pool id, the fake S3 writes the object under files/s3/<bucket>/<key> next to a
        // .meta properties file. The loop waits up to 5 s for it to appear.
        AWSManager.s3upload("bucket", "ap-northeast-1:0f1e-2d3c", image.getPath(), "pics/a.png");
        File object = new File(ctx.getFilesDir(), "s3/bucket/pics/a.png");
        for (int i = 0; i < 100 && !object.exists(); i++) Thread.sleep(50);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(object.toPath()));
        Properties meta = new Properties();
        try (FileInputStream in = new FileInputStream(object.getPath() + ".meta")) {
            meta.load(in);
        }
        // The upload marks the object as PNG, cacheable for 3600 seconds and publicly readable.
        assertEquals("image/png", meta.getProperty("Content-Type"));
        assertEquals("max-age=3600", meta.getProperty("Cache-Control"));
        assertEquals("public-read", meta.getProperty("x-amz-acl"));
        // The refused upload left no object behind.
        assertFalse(new File(ctx.getFilesDir(), "s3/bucket/refused.png").exists());
    }

    @Test
    public void advertisingIdIsOnePerDevice() {
        Host.start();
        String id = DeviceUtils.getAdvertisementIdentifier();
        // The identifier has 36 hex-or-hyphen characters and stays the same on a second call.
        assertTrue(id.matches("[0-9a-f-]{36}"));
        assertEquals(id, DeviceUtils.getAdvertisementIdentifier());
    }
}
