/*
 * Shares a title and description to the Sina Weibo client through ACTION_SEND intents. share
 * chooses a text-only, web-image or local-image intent from the image argument, and each of them
 * goes through startIntent. startIntent starts the first resolved activity whose class name
 * contains "com.sina.weibo" explicitly; if none matches, nothing is shown and nothing is reported.
 * hasSinaWeiboApp checks the installed package names separately.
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
import java.util.List;

import jp.co.evrinia.brainwars.AppActivity;

public class SNSManager_android_sw {

    /**
     * True when any installed package name contains both "sina" and "weibo"; the loop stops at the
     * first such package.
     */
    public static boolean hasSinaWeiboApp() {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> list = pm.getInstalledApplications(0);
        boolean exist = false;
        for(ApplicationInfo info: list) {
            if (info.packageName != null && info.packageName.contains("sina") && info.packageName.contains("weibo")) {
                exist = true; //ウェイボーアプリが存在する場合
                System.out.println(exist);
                break;
            }
        }
        return exist;
    }

    public static void share(String title, String description, String imagePathString) {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        // Example: title "Win" and description "Score 10" give the message "Win\nScore 10".
        String message = title + "\n" + description;

        if (imagePathString != null && !imagePathString.isEmpty()) {
            // Any path containing "http" anywhere counts as a web image, so a local path such as
            // "img/http_icon.png" also goes to shareWebImage.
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
            // Every candidate activity's class name is printed, not only the one that matches.
            System.out.println(resolveInfo.activityInfo.name);

            if (resolveInfo.activityInfo.name.contains("com.sina.weibo")) {
                ActivityInfo info = resolveInfo.activityInfo;
                // Setting an explicit component starts Weibo directly without a chooser; the loop
                // then breaks, so only the first match is used.
                ComponentName componentName = new ComponentName(info.applicationInfo.packageName, info.name);
                intent.setComponent(componentName);
                activity.startActivity(intent);
                break;
           }
        }
    }
}
