/*
 * Lets the user save an image file to a document location they choose, then reports the outcome to
 * native code. saveImage decodes the file at filePath into the static bitmap field and opens the
 * system create-document screen, with fileName as the suggested title. The host activity must pass
 * its results to onActivityResult, which writes that bitmap as PNG to the returned URI. It then
 * reports true or false to the native callback on the GL thread. The field carries the image
 * between the two calls, so a second saveImage before the result replaces it.
 */
package jp.co.evrinia.libtlcore.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ImageManager {
    private static final String LOG_TAG = "TLCORE_IMAGE";

    private static String fileName;
    private static Bitmap bitmap;

    public static void saveImage(String fileName, String filePath) {
        if (fileName.isEmpty()) {
            Log.e(LOG_TAG, "Invalid parameters");
            return;
        }

        bitmap = BitmapFactory.decodeFile(filePath);

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        Cocos2dxHelper.getActivity().startActivityForResult(intent, ACTIVITY_TOKEN);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Results with other request codes, such as the picker's 400001 and 400002, are left for
        // their own handlers.
        if (requestCode != ACTIVITY_TOKEN) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (returnedIntent.getData() == null) {
            return;
        }

        Uri uri = returnedIntent.getData();

        try (OutputStream outputStream = Cocos2dxHelper.getActivity().getContentResolver().openOutputStream(uri))
        {
            // Write image to file
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            // Any exception from opening the stream or compressing reports false instead.
            executeSaveCallbackOnGLThread(true);
        } catch (Exception e) {
            executeSaveCallbackOnGLThread(false);
        }
    }

    private static void executeSaveCallbackOnGLThread(final boolean result) {
        // Activity results arrive on the Android main thread, so the native callback is posted to
        // the Cocos2d-x GL thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                executeSaveCallback(result);
            }
        });
    }

    public static native void executeSaveCallback(boolean result);

    private static final int ACTIVITY_TOKEN = 400003;
}
