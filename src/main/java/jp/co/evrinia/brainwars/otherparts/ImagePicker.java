/*
 * Lets the player pick a gallery photo, turns it into a 360x360 PNG in the external cache
 * directory, and reports success or failure to native code on the GL thread. The gallery result
 * leads to a system crop activity launched one second later. If no activity accepts the crop
 * intent, the centre square is cut and scaled in-process instead. Both paths write the same
 * temporary file, which resizeAndSavePickedImage later reads, scales to a requested square and
 * saves to a caller-given path.
 */
package jp.co.evrinia.brainwars.otherparts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.evrinia.brainwars.AppActivity;

/**
 * 写真の選択と切り取り(トリミング）
 */
public class ImagePicker {
    /** 切り取った画像ファイルの保存先 */
	public final static String CROPED_IMAGE_NAME = "/tmp_croped.png";


	/**
	 * 画像選択画面を表示
	 */
	public static void pickup() {
		// サスペンドモードを禁止
		disableSuspendProc();
		
		// The chooser's result comes back under the IMG_GALLERY request code;
		// onActivityResultGallery takes the resultCode and data of that result.
		Intent intent = new Intent(Intent.ACTION_PICK);
	      intent.setType("image/*");
	      // ギャラリー選択画面を起動
	      AppActivity.getActivity().startActivityForResult(
	    		  Intent.createChooser(intent, "Select picture"),
	    		  AppActivity.ActivityRequestCodes.IMG_GALLERY.toInt());
	}

	/**
	 * ギャラリー画面の結果を処理
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResultGallery(int resultCode, Intent data) {
		final AppActivity activity = (AppActivity) AppActivity.getActivity();
		// A cancelled picker, or one that returns no data or no URI, ends the flow with a failure
		// callback on the GL thread.
		if(resultCode != Activity.RESULT_OK  ||  data == null  ||  data.getData() == null) {
			// キャンセル(画像非選択)
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					pickupCallback(false);
				}
			});
			return;
		}

		cropPickedImage(data.getData());
	}

	/**
	 * 画像を切り取る
	 * @param imgUri
	 */
	private static void cropPickedImage(final Uri imgUri) {
		final AppActivity activity = (AppActivity) AppActivity.getActivity();
		if(imgUri == null) {
			// URIが取得出来ない
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					pickupCallback(false);
				}
			});
			return;
		}


		cropImageManual(imgUri);
	}

	/**
	 * Intentを使用して画像を切り取る
	 * @param imgUri
	 */
	private static void cropImageManual(final Uri imgUri) {

		// Cropインテントを作成
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		// The picked URI is the crop source; outputX/Y and aspectX/Y ask for a 1:1, 360x360
		// result, the same size the in-process fallback produces.
		intent.setData(imgUri);
		intent.putExtra("outputX", 360); // クロップするサイズ
		intent.putExtra("outputY", 360); // クロップするサイズ
		intent.putExtra("aspectX", 1); // クロップする比率
		intent.putExtra("aspectY", 1); // クロップする比率
		intent.putExtra("scale", true);
		intent.putExtra("setWallpaper", false); // 壁紙選択の表示が出ないように
		// The crop activity writes straight to the cached file, so onActivityResultCrop treats
		// RESULT_OK alone as the sign that the file is ready.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(AppActivity.getActivity().getExternalCacheDir(), CROPED_IMAGE_NAME)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());

		// 1秒後にインテント実行
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// サスペンドモードを禁止
				disableSuspendProc();

				// If no activity handles the crop action this throws, and the image is
				// centre-cropped in-process instead, on the GL thread like the other callbacks.
				try {
					AppActivity.getActivity().startActivityForResult(intent, AppActivity.ActivityRequestCodes.IMG_CROP.toInt());
				} catch (Exception e) {
					// クロップ機能が対応していない場合は中央をベースにリサイズ
					((AppActivity) AppActivity.getActivity()).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							try {
								cropImageAuto(imgUri);
							} catch (IOException ioe) {
								// クロップ失敗
								pickupCallback(false);
							}
						}
					});
				}
			}
		}, 1000);

	}

	/**
	 * 画像を自動で中央クロップ
	 * @param imgUri
	 */
	private static void cropImageAuto(Uri imgUri) throws IOException {

		InputStream in = null;
		OutputStream os = null;
		try {
			AppActivity activity = (AppActivity)AppActivity.getActivity();
			in = activity.getContentResolver().openInputStream(imgUri);

			// 画像を読み込み
			BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(in, false);
			Bitmap b;

			// Takes the centred square whose side is the shorter edge. For example, 4000x3000
			// gives left 500 and right 3500, a 3000x3000 square; 3000x4000 gives top 500 and
			// bottom 3500.
			if(bitmapRegionDecoder.getWidth() > bitmapRegionDecoder.getHeight()) {
				int left = (bitmapRegionDecoder.getWidth() / 2) - (bitmapRegionDecoder.getHeight() / 2);
				int top = 0;
				int right = (bitmapRegionDecoder.getWidth() / 2) + (bitmapRegionDecoder.getHeight() / 2);
				int bottom = bitmapRegionDecoder.getHeight();
				Rect rect = new Rect(left, top, right, bottom);

				b = bitmapRegionDecoder.decodeRegion(rect, null);
			} else {
				int left = 0;
				int top = (bitmapRegionDecoder.getHeight() / 2) - (bitmapRegionDecoder.getWidth() / 2);
				int right = bitmapRegionDecoder.getWidth();
				int bottom = (bitmapRegionDecoder.getHeight() / 2) + (bitmapRegionDecoder.getWidth() / 2);
				Rect rect = new Rect(left, top, right, bottom);
				b = bitmapRegionDecoder.decodeRegion(rect, null);
			}
			
			// Scaling to exactly 360x360 also squares the region when an odd edge leaves it one
			// pixel off; for example, 4000x3001 gives left 500 and right 3500, a 3000x3001 region.
			b = Bitmap.createScaledBitmap(b, 360, 360, false);
			try {
				os = new FileOutputStream(new File(AppActivity.getActivity().getExternalCacheDir(), ImagePicker.CROPED_IMAGE_NAME));

				// PNG is lossless, so the quality value 100 has no effect; success is reported
				// right after the write, on the GL thread this method runs on.
				b.compress(Bitmap.CompressFormat.PNG, 100, os);

				// クロップ完了(成功)
				pickupCallback(true);
			} catch (IOException e) {
				// 保存失敗
				pickupCallback(false);
			} finally {
				// An IOException from close escapes this method, and the caller in cropImageManual
				// reports it as failure.
				if(os != null) os.close();
			}

		} catch (IOException e) {
			// クロップ失敗
			pickupCallback(false);
		} finally {
			if(in != null) in.close();
		}
	}

	/**
	 * 画像切り取り画面の結果を処理
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResultCrop(final int resultCode, Intent data) {
		// Only the result code matters here; the cropped image is read back later from the cached
		// file, not from data.
		AppActivity activity = (AppActivity)AppActivity.getActivity();
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				pickupCallback(resultCode == Activity.RESULT_OK);
			}
		});
	}

	/**
	 * リサイズ済写真を保存
	 * @param path リサイズ後に保存するファイルパス
	 * @param size 縦横の正方形サイズ
	 * @return 成功した場合true
	 */
	public static boolean resizeAndSavePickedImage(String path, int size) {
        try {
        	// 切り取った画像を読み込み
    		Bitmap b = BitmapFactory.decodeFile(
    				AppActivity.getActivity().getExternalCacheDir().getAbsolutePath() + CROPED_IMAGE_NAME);
    		// decodeFile returns null when the cached crop is missing or can't be decoded, for
    		// example when no crop has finished yet.
    		if(b == null) return false;

    		// リサイズ
    		b = Bitmap.createScaledBitmap(b, size, size, false);
    		if(b == null) return false;

    		// 保存
    		try (FileOutputStream fos = new FileOutputStream(new File(path))) {
    			// try-with-resources closes the stream on every path, including this early return.
    			if(!b.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
    				// 保存失敗
    				return false;
    			}
    		}

		} catch (Exception e) {
			// Any exception, such as a null cache directory or an unwritable path, is logged and
			// reported as false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/* ネイティブイベント */
	public static native void pickupCallback(boolean success);
	public static native void disableSuspendProc();

}
