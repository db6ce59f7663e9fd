/*
 * Opens the system share chooser for text and, optionally, one local image. showShareIntent joins
 * the non-empty texts into EXTRA_TEXT. When an image path is given, it attaches the file as a
 * FileProvider content URI. startIntent wraps the intent in a chooser and starts it from the
 * Cocos2d-x activity.
 */
package jp.co.evrinia.libtlcore.share_intent;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class ShareIntentManager {
    public static void showShareIntent(String text, String text2, String image, String image2) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Null and empty texts are skipped: "a" and "b" give "a\nb", while null and "b" give just
        // "b".
        String combined = "";

        if (text != null && text.isEmpty() == false) {
            combined += text;
        }

        if (text2 != null && text2.isEmpty() == false) {
            if (combined.isEmpty() == false) {
                combined += "\n";
            }

            combined += text2;
        }


        // EXTRA_TEXT is set only when there is some text.
        if (combined.isEmpty() == false) {
            setTextToIntent(intent, combined);
        }

        if (image != null && image.isEmpty() == false) {
            try {
                setLocalImagePathToIntent(intent, image);
                // The type changes only after the URI has been attached, so a failed attach keeps
                // text/plain.
                intent.setType("image/jpeg");
            }catch (IOException e){
                // share without the image
            }
        }

        startIntent(intent);
    }

    private static final void setTextToIntent(final Intent intent, final String text) {
        intent.putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * The FileProvider authority comes from the string resource social_request_authorities; if it
     * is missing, this throws IOException and the text is shared without the image.
     */
    private static final void setLocalImagePathToIntent(final Intent intent, final String path) throws IOException {
        final File imageFile = new File(path);

        final Resources res = Cocos2dxHelper.getActivity().getResources();
        final Context context = Cocos2dxActivity.getContext();
        final String pkgName = context.getPackageName();
        final int resId = res.getIdentifier("social_request_authorities", "string", pkgName);

        if (resId == 0) {
            throw new IOException("no authority is defined");
        }

        final String authority = res.getString(resId);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, authority, imageFile));
    }

    public static final void startIntent(final Intent intent) {
        // A null title leaves the chooser with its default title.
        final Intent chooserIntent = Intent.createChooser(intent, null);
        Cocos2dxHelper.getActivity().startActivity(chooserIntent);
    }
}
