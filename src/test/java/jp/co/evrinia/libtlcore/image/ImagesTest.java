/*
 * Tests ImagePickerManager's pick, crop and save flow and ImageManager's save-as-document flow.
 * Each outcome reaches the native side as a callback code. Pick and crop results are delivered
 * through onActivityResult, and a gallery pick starts the crop after up to one second. For the
 * pick flow, 1 means saved, 2 means cancelled and 4 means the crop gave no file.
 */
package jp.co.evrinia.libtlcore.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import java.io.*;
import java.time.Duration;
import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.libtlcore.image.picker.ImagePickerManager;
import nativecore.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
	private final AppActivity a = Host.start();

	/**
	 * The expected value may be null when the result causes no native call at all.
	 */
	private void result(int code, int res, Intent data, String log) {
		NativeLog.clear();
		a.onActivityResult(code, res, data);
		ShadowLooper.idleMainLooper();
		assertEquals(log, NativeLog.last());
	}

	private ShadowActivity.IntentForResult next() {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/**
	 * Writes a blank 64×64 PNG, so widths read back later show whether the image was resized.
	 */
	private File png(File f) throws IOException {
		try (OutputStream os = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return f;
	}

	@Test
	public void pickAndSaveImage() throws Exception {
		String out = new File(a.getFilesDir(), "o.png").getPath(), cb = "ImagePickerManager.executePickCallback(";
		ImagePickerManager.pickAndSaveImage("", 64);
		// An empty output path or a size of 0 starts nothing.
		ImagePickerManager.pickAndSaveImage(out, 0);
		assertNull(next());
		ImagePickerManager.pickAndSaveImage(out, 64);
		ShadowActivity.IntentForResult r = next();
		// A cancelled pick reports 2.
		result(r.requestCode, 0, null, cb + "2)");
		a.onActivityResult(r.requestCode, -1, new Intent().setData(Uri.parse("file:///x.png")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		r = next();
		assertEquals("com.android.camera.action.CROP", r.intent.getAction());
		// The crop is asked for the requested 64-pixel output.
		assertEquals(64, r.intent.getIntExtra("outputX", 0));
		// OK with no cropped file reports 4, and a cancel reports 2 even once the file exists.
		result(r.requestCode, -1, null, cb + "4)");
		png(new File(a.getExternalCacheDir(), ImagePickerManager.CROPPED_IMAGE_NAME));
		result(r.requestCode, 0, null, cb + "2)");
		new File(out).delete();
		// OK with the cropped file present saves it to the output path and reports 1.
		result(r.requestCode, -1, null, cb + "1)");
		assertEquals(64, BitmapFactory.decodeFile(out).getWidth());
	}

	@Test
	public void saveImage() throws Exception {
		String src = png(new File(a.getCacheDir(), "s.png")).getPath();
		// An empty name starts nothing; a name opens a create-document screen titled with it.
		ImageManager.saveImage("", src);
		assertNull(next());
		ImageManager.saveImage("pic.png", src);
		ShadowActivity.IntentForResult r = next();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, r.intent.getAction());
		assertEquals("pic.png", r.intent.getStringExtra(Intent.EXTRA_TITLE));
		// A cancel causes no callback, so the last log entry is null.
		result(r.requestCode, 0, null, null);
		File dst = new File(a.getFilesDir(), "d.png");
		// OK copies the source image to the chosen Uri and reports true; the 64-pixel width
		// confirms the copy.
		result(r.requestCode, -1, new Intent().setData(Uri.fromFile(dst)), "ImageManager.executeSaveCallback(true)");
		assertEquals(64, BitmapFactory.decodeFile(dst.getPath()).getWidth());
	}
}
