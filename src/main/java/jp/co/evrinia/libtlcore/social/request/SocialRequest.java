/*
 * Builds and launches Android ACTION_SEND share intents for a game running in a Cocos2d-x
 * activity. The static entry points hasActivity and share map an integer type code to a concrete
 * subclass. That subclass's getActivityName result picks the target: an empty name leaves the
 * intent untargeted, and any other name selects the installed activity whose class name contains
 * that text. share assembles the message text and an optional image attached through a
 * FileProvider content URI. startIntent then resolves the target against the intent's final type
 * and starts it from the Cocos2d-x activity.
 */
package jp.co.evrinia.libtlcore.social.request;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class SocialRequest {
    /**
     * Returns null for a SocialType that has no case here, and both public entry points treat that
     * as nothing to do.
     */
    private static SocialRequest createRequestByType(final int typeCode) {
        switch (SocialType.getByTypeCode(typeCode)) {
            case USER_SELECT:
                return new UserSelectRequest();
            case FACEBOOK:
                return new FacebookRequest();
            case TWITTER:
                return new TwitterRequest();
            case LINE:
                return new LineRequest();
            case SINA_WEIBO:
                return new SinaWeiboRequest();
        }

        return null;
    }

    /**
     * Returns false for an unmapped code; otherwise it returns whatever executeHasActivity decides
     * for the chosen subclass.
     */
    public static boolean hasActivity(final int typeCode) {
        final SocialRequest request = createRequestByType(typeCode);
        if (request == null) {
            return false;
        }

        return request.executeHasActivity();
    }

    public static void share(final String title, final String text, final String imagePath, final String url, final int typeCode) {
        final SocialRequest request = createRequestByType(typeCode);
        if (request == null) {
            return;
        }

        request.executeShare(title, text, imagePath, url);
    }

    // Override methods
    protected abstract String getActivityName();

    /**
     * An empty activity name means the intent goes out untargeted, so it counts as available.
     * Otherwise a text/plain probe intent must resolve to a matching installed activity.
     */
    private final boolean executeHasActivity() {
        if (getActivityName().isEmpty()) {
            return true;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final ComponentName componentName = getActivityComponent(intent, getActivityName());

        return (componentName != null);
    }

    private final void executeShare(final String title, final String text, final String imagePath, final String url) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // メッセージ設定
        String message = "";
        // Title and text are joined by a newline only when both are non-empty; null and empty
        // values are skipped. For example, title "Hi" with text "Yo" gives "Hi\nYo", and text
        // alone gives "Yo".
        if (title != null && !title.isEmpty()) {
            message += title;
        }
        if (text != null && !text.isEmpty()) {
            if (!message.isEmpty()) {
                message += "\n";
            }
            message += text;
        }

        if (imagePath != null && !imagePath.isEmpty()) {
            try {
                setLocalImagePathToIntent(intent, imagePath);
                // The MIME type switches to image/jpeg only after the stream extra is attached. An
                // IOException leaves the intent as plain text with no image.
                intent.setType("image/jpeg");
            } catch (IOException e) {
            }
        }
        if (!message.isEmpty()) {
            setTextToIntent(intent, message);
        }
        // Starting comes last because startIntent resolves the target against the intent's final
        // MIME type, so an image share is matched against image handlers.
        startIntent(intent);
    }

    // Helper methods
    private final void setTextToIntent(final Intent intent, final String message) {
        intent.putExtra(Intent.EXTRA_TEXT, message);
    }

    private final void setLocalImagePathToIntent(final Intent intent, final String localPath) throws IOException {
        final File file = new File(localPath);
        final Resources resources = Cocos2dxHelper.getActivity().getResources();
        // The FileProvider authority is read from a string resource named
        // social_request_authorities in the app package, so that resource must exist;
        // getIdentifier returns 0 when it does not.
        int resourceId = resources.getIdentifier(
                "social_request_authorities", "string",
                Cocos2dxActivity.getContext().getPackageName()
        );
        final String authorities = resources.getString(resourceId);

        intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                        Cocos2dxActivity.getContext(),
                        authorities,
                file)
        );
    }

    /**
     * When a named target cannot be found, the share is dropped silently and nothing is started.
     */
    private final void startIntent(final Intent intent) {
        if(!getActivityName().isEmpty()) {
            final ComponentName componentName = getActivityComponent(intent, getActivityName());
            if(componentName == null) {
                return;
            }
            intent.setComponent(componentName);
        }
        Cocos2dxHelper.getActivity().startActivity(intent);
    }

    /**
     * Walks the queryIntentActivities results in order and returns the first one whose class name
     * contains activityName as a substring, built from its package and class name. It returns null
     * when nothing matches or the name is empty.
     */
    private final ComponentName getActivityComponent(final Intent intent, final String activityName) {
        if (!getActivityName().isEmpty()) {
            final PackageManager packageManager = Cocos2dxHelper.getActivity().getPackageManager();
            final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            for (int i=0; i<list.size(); i++) {
                final ResolveInfo resolveInfo = list.get(i);
                if (resolveInfo.activityInfo.name.contains(activityName)) {
                    return new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                }
            }
        }
        return null;
    }
}
