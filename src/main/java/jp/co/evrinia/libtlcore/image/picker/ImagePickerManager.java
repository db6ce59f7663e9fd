/*
 * Lets the user pick an image, crops it to a square of imageSize pixels and writes it as PNG to
 * the path fileName. pickAndSaveImage keeps both values in static fields and starts a picker. The
 * host activity must pass its results to onActivityResultPick and then onActivityResultCrop. A
 * picked image goes first to an external crop activity that writes into a fixed cache file. If
 * that activity cannot be started, cropImageAuto center-crops and scales the image in-process
 * instead. Outcomes reach native code as PickResult integers through
 * executePickCallbackOnGLThread.
 */
package jp.co.evrinia.libtlcore.image.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ImagePickerManager {
    public static final String CROPPED_IMAGE_NAME = "/tmp_cropped.png";

    private static final String LOG_TAG = "TLCORE_IMAGE_PICKER";

    private static String fileName;
    private static int imageSize;

    public static void pickAndSaveImage(String fileName, int imageSize) {
        // Bad arguments are rejected before any static state changes, and no callback is sent.
        if (fileName.isEmpty() || imageSize <= 0) {
            Log.e(LOG_TAG, "Invalid parameters");
            return;
        }

        // Stored statically because the result handlers run later and only receive request data.
        ImagePickerManager.fileName = fileName;
        ImagePickerManager.imageSize = imageSize;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(intent, "Select picture");

        Cocos2dxHelper.getActivity().startActivityForResult(chooserIntent, ACTIVITY_TOKEN_PICK);
    }

    public static void onActivityResultPick(int requestCode, int resultCode, Intent returnedIntent) {
        if (requestCode != ACTIVITY_TOKEN_PICK) {
            return;
        }

        // A missing intent or URI counts as a cancel, not an error.
        if (resultCode != Activity.RESULT_OK || returnedIntent == null || returnedIntent.getData() == null) {
            executePickCallbackOnGLThread(PickResult.CANCEL);
            return;
        }

        Uri uri = returnedIntent.getData();

        cropPickedImage(uri);
    }

    private static void cropPickedImage(final Uri uri) {
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image/*");
        cropIntent.setData(uri);
        // These extras ask for a 1:1 crop scaled to imageSize by imageSize; whether they are
        // honoured depends on the crop activity.
        cropIntent.putExtra("outputX", imageSize);
        cropIntent.putExtra("outputY", imageSize);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("setWallpaper", false);

        // The crop output always goes to the same cache file, overwritten on each pick, and
        // onActivityResultCrop reads it back from this path.
        File croppedImageFile = new File(Cocos2dxHelper.getActivity().getExternalCacheDir(),
                                         CROPPED_IMAGE_NAME);
        Uri croppedImage = Uri.fromFile(croppedImageFile);
        cropIntent.putExtra("output", croppedImage);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());

        // The crop screen is launched 1000 ms later through a Handler bound to the calling
        // thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // If no activity handles the crop action, startActivityForResult throws and
                    // the in-process crop below runs instead.
                    Cocos2dxHelper.getActivity().startActivityForResult(cropIntent, ACTIVITY_TOKEN_CROP);
                } catch (Exception e) {
                    // no crop activity could be started, so crop manually
                    try {
                        cropImageAuto(uri);
                    } catch (Exception e2) {
                        executePickCallbackOnGLThread(PickResult.ERROR);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Takes the largest centered square of the image: for 400x300, left is 200-150=50 and right is
     * 200+150=350, giving 300x300; for 300x500, top is 100 and bottom is 400. That square is then
     * scaled to imageSize and written to fileName.
     */
    private static void cropImageAuto(Uri uri) throws IOException {
        InputStream is = null;
        try {
            is = Cocos2dxHelper.getActivity().getContentResolver().openInputStream(uri);

            BitmapRegionDecoder region = BitmapRegionDecoder.newInstance(is, false);

            Rect rect;
            if (region.getWidth() > region.getHeight()) { // center crop. landscape
                rect = new Rect(region.getWidth() / 2 - region.getHeight() / 2, 0,
                                region.getWidth() / 2 + region.getHeight() / 2, region.getHeight());
            } else { // center crop. portrait or square
                rect = new Rect(0, region.getHeight() / 2 - region.getWidth() / 2,
                                region.getWidth(), region.getHeight() / 2 + region.getWidth() / 2);
            }

            Bitmap centerSquare = region.decodeRegion(rect, null);

            // Passing false turns off bilinear filtering when scaling.
            Bitmap croppedImage = Bitmap.createScaledBitmap(centerSquare, imageSize, imageSize, false);

            // fileName is used as a plain filesystem path, not as a content URI.
            try (FileOutputStream fileOut = new FileOutputStream(new File(fileName))) {
                // write image to file
                croppedImage.compress(Bitmap.CompressFormat.PNG, 100, fileOut);

                executePickCallbackOnGLThread(PickResult.SUCCESS);
            } catch (IOException e) {
                executePickCallbackOnGLThread(PickResult.ERROR);
            }
        } catch (Exception e) {
            // Open and decode failures, such as an unreadable URI or an unsupported format, end
            // here as ERROR.
            executePickCallbackOnGLThread(PickResult.ERROR);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * A crop that did not end with RESULT_OK reports CANCEL and leaves fileName as it was.
     */
    public static void onActivityResultCrop(int requestCode, int resultCode, Intent returnedIntent) {
        if (requestCode != ACTIVITY_TOKEN_CROP) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            executePickCallbackOnGLThread(PickResult.CANCEL);
            return;
        }

        try {
            // This must match the path given to the crop intent as its output extra.
            String filePath = Cocos2dxHelper.getActivity().getExternalCacheDir().getAbsolutePath()
                              + CROPPED_IMAGE_NAME;

            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // decodeFile gives null when the crop file is missing or cannot be decoded.
            if (bitmap == null) {
                executePickCallbackOnGLThread(PickResult.ERROR);
                return;
            }

            try (FileOutputStream fileOut = new FileOutputStream(new File(fileName))) {
                // compress returns false when it cannot encode the bitmap, and that is reported as
                // ERROR.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut)) {
                    executePickCallbackOnGLThread(PickResult.ERROR);
                    return;
                }
            }
        } catch (Exception e) {
            executePickCallbackOnGLThread(PickResult.ERROR);
            return;
        }

        // Reached only after the copy to fileName has been written and closed.
        executePickCallbackOnGLThread(PickResult.SUCCESS);
    }

    private static void executePickCallbackOnGLThread(final PickResult result) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                executePickCallback(result.toInteger());
            }
        });
    }

    public static native void executePickCallback(int result);

    /**
     * Distinct codes tell the two stages apart and do not clash with ImageManager's 400003.
     */
    private static final int ACTIVITY_TOKEN_PICK = 400001;
    private static final int ACTIVITY_TOKEN_CROP = 400002;
}
