/*
 * Opens a Twitter profile and shares a title and description to the Twitter client through
 * ACTION_SEND intents. openClientApp tries the app's URI scheme and falls back to the web profile.
 * share chooses a text-only, web-image or local-image intent from the image argument, and each of
 * them goes through startIntent, which starts the first resolved activity whose class name
 * contains "twitter" and passes isValidPackageName; with no match nothing happens. hasTwitterApp
 * applies the same two checks to installed package names, so both lookups reject any name
 * containing an entry of EXCLUDE_INTENT_LIST.
 */
package jp.co.evrinia.brainwars.managers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.evrinia.brainwars.AppActivity;

public class SNSManager_android_tw {

    /**
     * Substrings checked by isValidPackageName; any name containing one of them is rejected by
     * hasTwitterApp and startIntent.
     */
    private static final ArrayList<String> EXCLUDE_INTENT_LIST = new ArrayList<String>() {
        {
            add("sonymobile");
        }
    };

    public static void openClientApp(String screenName) {
        final AppActivity activity = (AppActivity)AppActivity.getActivity();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + screenName));
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + screenName));
            // The fallback startActivity sits outside the try, so an exception here reaches the
            // caller.
            activity.startActivity(intent);
        }
    }

    public static boolean hasTwitterApp() {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> list = pm.getInstalledApplications(0);
        for(ApplicationInfo info: list) {
            // Returns at the first package that contains "twitter" and no excluded substring.
            if (info.packageName != null && info.packageName.contains("twitter") && isValidPackageName(info.packageName)) {
                return true; //ツイッターアプリが存在する場合
            }
        }

        return false; //ツイッターアプリが存在しない場合
    }

    // 画像の有無を調べて、有る方の共有ダイアログを表示
    public static void share(String title, String description, String imagePathString) {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        String message = title + "\n" + description;

        // A null or empty image path shares text only; otherwise a path containing "http" anywhere
        // is treated as a web image.
        if (imagePathString != null && !imagePathString.isEmpty()) {
            if (imagePathString.contains("http")) {
                shareWebImage(activity, message, imagePathString);
            } else {
                shareLocalImage(activity, message, imagePathString);
            }
        } else {
            shareText(activity, message);
        }
    }

    // テキスト共有ダイアログを表示
    private static void shareText(AppActivity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        startIntent(intent, activity);
    }

    // テキスト＋画像(URL)共有ダイアログを表示
    private static void shareWebImage(AppActivity activity, String text, String imageUrl) {
        // 画像URLは添付せず、テキストのみを渡す
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The type is image/jpeg even though only text is attached, which changes which activities
        // queryIntentActivities returns.
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        startIntent(intent, activity);
    }

    // テキスト＋画像(ローカル)共有ダイアログを表示
    private static void shareLocalImage(AppActivity activity, String text, String imagePath) {
        try {
            // imagePath is relative to the app's internal files directory and is copied under the
            // same relative name into the external Pictures directory, because files in
            // getFilesDir() are private to the app.
            File file = new File(activity.getFilesDir().getPath(), imagePath);
            String externalFilesDirPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
            File pictureFile = new File(externalFilesDirPath, imagePath);

            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(pictureFile)) {
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }

            // 共有するファイルをURIに
            Uri uri = Uri.fromFile(pictureFile);

            // 共有のインテント
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            startIntent(intent, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // インテントを起動する
    private static void startIntent(Intent intent, AppActivity activity) {
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);

            // The activity's class name, not its package, is checked here, and it is also the
            // value passed to isValidPackageName.
            if (resolveInfo.activityInfo.name.contains("twitter") && isValidPackageName(resolveInfo.activityInfo.name)) {
                ActivityInfo info = resolveInfo.activityInfo;
                // An explicit component starts that activity directly without a chooser; the loop
                // breaks, so only the first match is used.
                ComponentName componentName = new ComponentName(info.applicationInfo.packageName, info.name);
                intent.setComponent(componentName);
                activity.startActivity(intent);
                break;
           }
        }
    }

    // intentにつけるpackage名が、除外リストに含まれているかを調べる
    private static boolean isValidPackageName(String packageName) {
        // Example: any name containing "sonymobile" returns false, and every other name returns
        // true.
        for (String exclude : EXCLUDE_INTENT_LIST) {
            if (packageName.contains(exclude)){
                return false;
            }
        }
        return true;
    }
}
