/*
 * Tests ImagePicker's gallery pick and crop flow, its own crop when no crop app exists, resizing
 * of the cropped file, and the AndroidWebView overlay. Picking starts a chooser with request code
 * 3; a gallery result schedules the crop about a second later, and the crop request uses code 4.
 * Main-looper time is advanced by hand, so each step can be seen before and after its delay.
 * Outcomes reach the native side as pickupCallback(true/false).
 */
package jp.co.evrinia.brainwars.otherparts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import java.io.*;
import java.time.Duration;
import jp.co.evrinia.brainwars.AppActivity;
import nativecore.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
	/**
	 * JUnit builds a new test instance per test, so each test gets its own started activity.
	 */
	private final AppActivity a = Host.start();

	/**
	 * Delivers the result, drains the looper, and expects the last native call to be
	 * pickupCallback with the given flag.
	 */
	private void result(int code, int res, Intent data, boolean ok) {
		NativeLog.clear();
		a.onActivityResult(code, res, data);
		ShadowLooper.idleMainLooper();
		assertEquals("ImagePicker.pickupCallback(" + ok + ")", NativeLog.last());
	}

	private void idle(long ms) {
		// Advances the main looper's clock by ms and runs the tasks due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private ShadowActivity.IntentForResult next() {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	// gallery result: a 40x20 image, green between red edges 10 pixels wide
	private void pick() throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		for (int x = 10; x < 30; x++)
			for (int y = 0; y < 20; y++)
				b.setPixel(x, y, Color.GREEN);
		File f = new File(a.getCacheDir(), "p.png");
		try (OutputStream os = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		a.onActivityResult(3, -1, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void pickupAndCrop() throws Exception {
		ImagePicker.pickup();
		ShadowActivity.IntentForResult r = next();
		assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
		assertEquals(3, r.requestCode);
		// A cancel and an OK without data both report false.
		result(3, 0, null, false);
		result(3, -1, new Intent(), false);
		pick();
		// The crop request appears only once 1000 ms have passed: nothing at 999 ms, then it
		// starts after one more millisecond.
		idle(999);
		assertNull(next());
		idle(1);
		r = next();
		assertEquals("com.android.camera.action.CROP", r.intent.getAction());
		assertEquals(4, r.requestCode);
		result(4, -1, null, true);
		result(4, 0, null, false);
	}

	@Test
	public void noCropAppCropsItself() throws Exception {
		// Making startActivity fail for intents nothing resolves removes the crop app, which
		// forces the picker to crop by itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		NativeLog.clear();
		pick();
		idle(999);
		// At 999 ms the next queued task is disableSuspendProc, and idling with no extra time then
		// runs the rest, which reports success.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("ImagePicker.disableSuspendProc()", NativeLog.last());
		idle(0);
		assertEquals("ImagePicker.pickupCallback(true)", NativeLog.last());
		File c = new File(a.getExternalCacheDir(), ImagePicker.CROPED_IMAGE_NAME);
		Bitmap b = BitmapFactory.decodeFile(c.getPath());
		// The own crop takes the centred square: in the 40×20 image the 20×20 square spans x
		// 10..29, all green, scaled to 360×360, so both corners are green.
		assertEquals("360x360", b.getWidth() + "x" + b.getHeight());
		assertEquals(Color.GREEN, b.getPixel(0, 0));
		assertEquals(Color.GREEN, b.getPixel(359, 359));
		String out = new File(a.getFilesDir(), "o.png").getPath();
		// resizeAndSavePickedImage scales the crop to a height of 50 and returns true; once the
		// crop file is deleted it returns false.
		assertTrue(ImagePicker.resizeAndSavePickedImage(out, 50));
		assertEquals(50, BitmapFactory.decodeFile(out).getHeight());
		c.delete();
		assertFalse(ImagePicker.resizeAndSavePickedImage(out, 50));
	}

	@Test
	public void webView() {
		AndroidWebView.loadUrl("https://example.com/help");
		ShadowLooper.idleMainLooper();
		ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
		java.util.List<View> v = wm.getViews();
		// loadUrl adds two windows, the WebView and then a layout, so they are the last two
		// entries.
		WebView w = (WebView) v.get(v.size() - 2);
		View l = v.get(v.size() - 1);
		assertEquals("https://example.com/help", shadowOf(w).getLastLoadedUrl());
		((ViewGroup) l).getChildAt(0).performClick();
		assertFalse(wm.getViews().contains(w) || wm.getViews().contains(l));
	}
}
