/*
 * Static helpers that read device and app facts (version name, language, country, store platform,
 * a lasting install ID, push token) and launch system screens through intents. Every method
 * reaches the Android context through AppActivity.getActivity(), so that activity must be set
 * before any call. getUUID and clearUUID share one default SharedPreferences key: the first
 * getUUID stores a random ID, and later calls return it until clearUUID removes it.
 * openMailerWithPlaceHolder calls getAppVersion to fill its body template.
 */
package jp.co.evrinia.brainwars.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.UUID;

import jp.co.evrinia.brainwars.AppActivity;

public class DeviceUtil {
    private static final int GOOGLE_PLAY_PLATFORM = 2;
    private static final int AMAZON_APP_STORE_PLATFORM = 100;

    public static final String PROD_GOOGLE_API_PROJECT_ID = "000000000000";
    public static final String DEV_GOOGLE_API_PROJECT_ID  = "000000000001";
    
    /**
     * Returns the versionName of this app's own package, or an empty string when the package
     * manager cannot find that package.
     */
    public static String getAppVersion() {
        Activity activity = AppActivity.getActivity();
        String version = "";
        try {
            version = activity.getApplicationContext().getPackageManager().getPackageInfo(
                    activity.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Maps Chinese to a script subtag by country: zh with TW gives "zh-Hant", and zh with any
     * other country, such as CN or none, gives "zh-Hans". Other languages come back as the bare
     * code, e.g. "ja".
     */
    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            String country = Locale.getDefault().getCountry();
            if (country.equals("TW")) {
                language += "-Hant";
            } else {
                language += "-Hans";
            }
        }
        return language;
    }

    /**
     * Turns the activity's store type into a numeric platform code: 2 for Google Play, 100 for the
     * Amazon Appstore. Any other store type throws a RuntimeException instead of returning a
     * default.
     */
    public static int getPlatform() {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        switch (activity.getStoreType()) {
            case GOOGLE_PLAY:        return GOOGLE_PLAY_PLATFORM;
            case AMAZON_APP_STORE:   return AMAZON_APP_STORE_PLATFORM;
            default:
                throw new RuntimeException(
                        "Invarid app store type. type=" + activity.getStoreType().name());
        }
    }

    private static final String PREFERENCES_KEY_UUID = "brainwars_uuid";

    /**
     * Returns a per-install ID made on first use. If the stored value is missing or empty, a
     * random UUID string is created and committed synchronously, so the next call reads the same
     * value back.
     */
    public static String getUUID() {
        SharedPreferences preferences= PreferenceManager.
                getDefaultSharedPreferences(AppActivity.getActivity().getApplicationContext());
        String uuid = preferences.getString(PREFERENCES_KEY_UUID, "");
        if (!uuid.isEmpty()) {
            return uuid;
        }
        uuid = UUID.randomUUID().toString();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCES_KEY_UUID, uuid);
        editor.commit();
        return uuid;
    }

    /**
     * After the key is removed, the next getUUID call generates and stores a fresh ID.
     */
    public static void clearUUID() {
        PreferenceManager.getDefaultSharedPreferences(
                AppActivity.getActivity().getApplicationContext()).edit()
                .remove(PREFERENCES_KEY_UUID)
                .commit();
    }

    /**
     * デバイストークンを取得（Amazonのみ、それ以外は空文字）
     */
    public static String getDeviceToken() {
        // Only the Amazon store yields a token, the ADM registration ID held on the activity;
        // Google Play, any other type and an unset ID all give an empty string.
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        String result = "";
        switch (activity.getStoreType()) {
            case GOOGLE_PLAY:        break;
            case AMAZON_APP_STORE:   {
                if (activity.admRegisterId == null) {
                    return result;
                }
                result = activity.admRegisterId;
                break;
            }
            default: break;
        }
        return result;
    }
    
    public static void vibrate() {
        // One vibration lasting 500 milliseconds.
        Vibrator vibrator = (Vibrator)AppActivity.getActivity().getApplicationContext().getSystemService(Activity.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    // Locale情報の取得
    // アカウントの所属国ではない
    public static String getCountryCode() {
        // The locale's country, upper-cased, e.g. "JP"; a locale with no country gives an empty
        // string.
        String country = Locale.getDefault().getCountry().toUpperCase();
        if (country == null || country.isEmpty()) {
            return "";
        }
        return country;
    }


    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        AppActivity.getActivity().startActivity(intent);
    }
    
    public static void openPlayStore() {
        // Opens this app's own store listing through the market: scheme, built from the running
        // package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppActivity.getActivity().getPackageName()));
        AppActivity.getActivity().startActivity(intent);
    }

    public static void exitApplication() {
        // Finishes no activity; it starts the home screen in a new task, which sends this app to
        // the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppActivity.getActivity().startActivity(intent);
    }

    /**
     * @param subjectFormat
     * @param bodyFormat
     *
     * アプリのバージョン番号や、端末型番などを本文内に埋め込むようにformatを拡張
     */
    public static void openMailerWithPlaceHolder(String subjectFormat, String bodyFormat) {
        final String MAILER_ADDRESS = "support@mail.example";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI is answered only by apps that handle mail addresses.
        intent.setData(Uri.parse("mailto:" + MAILER_ADDRESS));
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectFormat);
        // The subject goes through unformatted. The body goes through MessageFormat with {0} as
        // the device model, {1} as the app version and {2} as the Android release, so "App: {1}"
        // reads e.g. "App: 1.2.0"; a single quote in the template must be doubled to show.
        intent.putExtra(Intent.EXTRA_TEXT, MessageFormat.format(bodyFormat,
                Build.MODEL, DeviceUtil.getAppVersion(), Build.VERSION.RELEASE));
        AppActivity.getActivity().startActivity(intent);
    }

    public static boolean isNotificationSetting() {
        return true;
    }
}
