/*
 * Static helpers that report device and locale facts, keep a persistent install UUID, fetch the
 * advertising ID, check installed packages, and launch URL, mail and settings screens. Apart from
 * the locale, time zone and Build readers, each call goes through the activity held by
 * Cocos2dxHelper, so that activity must be set first. isInstalled(int) resolves a numeric code
 * through the nested enum to a package name, then delegates to isInstalled(String). getUUID moves
 * an identifier stored under the older key onto the newer one before reading or creating it.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;

public class DeviceUtils {
	/**
	 * Same code-to-package pattern: SIZE is both the count and the not-found value, so valueOf(1)
	 * and any unknown code return SIZE with an empty package name.
	 */
	enum Application {
		FACEBOOK(0),

		SIZE(1);

		// 定数
		private final int intValue;

		private Application(int intValue) {
			this.intValue = intValue;
		}

		// アクセサ
		public int toInteger() {
			return intValue;
		}

		public static Application valueOf(int intValue) {
			Application object = SIZE;

			// 値が存在しなかった場合、SIZEを戻す。
			for (Application type : values()) {
				if (type.toInteger() == intValue) {
					object = type;
					break;
				}
			}

			return object;
		}

		public String getPackageName() {
			String name = "";

			switch (this) {
				case FACEBOOK:
					name = "com.facebook.katana";
					break;
				default:
					break;
			}

			return name;
		}
	}


	// UUID を保持する SharedPreference のKey
	private static final String DEPRECATED_UUID_KEY = "braindots_uuid";
	/**
	 * getUUID reads the older key first and migrates its value to this one.
	 */
	private static final String UUID_KEY = "uuid";

	// 言語コードを取得する
	public static String getLanguageCode() {
		// Chinese is split by script: country TW gives "zh-Hant" and any other country, such as CN
		// or HK, gives "zh-Hans". Other languages return the bare code, like "ja".
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh")) {
			final String country = Locale.getDefault().getCountry();
			if (country.equals("TW")) {
				language = language + "-Hant";
			} else {
				language = language + "-Hans";
			}
		}
		return language;
	}

	/**
	 * 端末のUTCとの時差を返す
	 *
	 * @return 端末のUTCとの時差
	 */
	public static int getUtcOffsetInMilliseconds() {
		// デフォルトのTimeZoneを取得
		final TimeZone localTimeZone = TimeZone.getDefault();
		// システムのUTCからの差を取得 (daylight saving time included)
		return localTimeZone.getOffset(System.currentTimeMillis());
	}

	/**
	 * 国コードを取得します。
	 *
	 * @return 国コード
	 */
	public static String getCountryCode() {
		// The country is upper-cased, and a locale without a country yields an empty string.
		final String code = Locale.getDefault().getCountry().toUpperCase();
		return (code != null && !code.isEmpty()) ? code : "";
	}

	/**
	 * 該当アプリがインストールされているか確認する。
	 * @param application 該当アプリケーションを表す数値
	 * @return true : インストール済み, false : 未インストール
	 */
	public static boolean isInstalled(final int application) {
		// Unknown codes resolve to SIZE and pass an empty package name on.
		final Application app = Application.valueOf(application);
		final String packageName = app.getPackageName();
		return isInstalled(packageName);
	}

	/**
	 * 該当アプリがインストールされているか確認する。
	 * @param packageName 該当アプリケーションのパッケージ名
	 * @return true : インストール済み, false : 未インストール
	 */
	public static boolean isInstalled(final String packageName) {
		try {
			Activity activity = Cocos2dxHelper.getActivity();
			// Existence check only: a missing package throws NameNotFoundException, which becomes
			// false.
			activity.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Web ページを開く
	 * @param url Web ページのURL
	 */
	public static void openUrl(final String url) {
		try {
			// When no app handles the URI, the exception is logged and the method returns quietly,
			// so callers cannot tell whether anything opened.
			final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Cocos2dxHelper.getActivity().startActivity(webIntent);
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
		}
	}

	/**
	 * メールを送信する
	 * @param receiver 問い合わせ先
	 * @param subject 件名
	 * @param text メール本文
	 */
	public static void openMailer(final String receiver, final String subject, final String text) {
		// Subject and body are percent-encoded by Uri.encode, so a space becomes %20; the receiver
		// is inserted as given. Routing through openUrl means a device with no mail handler only
		// logs the failure.
		final String address = "mailto:" + receiver +"?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(text);
		openUrl(address);
	}

	/**
	 * モデルを取得する
	 * @return モデル
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Android OSのバージョンを取得する
	 * @return Android OSのバージョン
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 製造者を取得する
	 * @return 製造者
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * UUID を取得する<br>
	 * 過去のバージョン(Brain Dots)に UUID を保持している場合、引き継ぐ
	 * @return UUID
	 */
	public static String getUUID() {
		// Lookup order is the older key, then the current key, then a new random UUID. Each write
		// uses commit(), which stores synchronously before returning.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Cocos2dxHelper.getActivity().getApplicationContext());
		String deprecatedUuid = preferences.getString(DEPRECATED_UUID_KEY, "");

		// The older value wins even if the current key holds a different one. It is copied over
		// and the older key removed, so this branch runs at most once.
		if (!deprecatedUuid.isEmpty()) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(UUID_KEY, deprecatedUuid);
			editor.remove(DEPRECATED_UUID_KEY);
			editor.commit();
			return deprecatedUuid;
		}

		String uuid = preferences.getString(UUID_KEY, "");
		if (!uuid.isEmpty()) {
			return uuid;
		}

		// Reached only when neither key holds a value; the new value is stored, so later calls
		// return it from the current key.
		uuid = UUID.randomUUID().toString();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(UUID_KEY, uuid);
		editor.commit();

		return uuid;
	}

	/**
	 * プッシュ通知の設定状態を取得する
	 * @return trueの場合、プッシュ通知許可 falseの場合、プッシュ通知不許可
	 */
	public static boolean isPushNotificationEnabled() {
		// Reflects the app-level notification switch, which openPushNotificationSettings lets the
		// user change.
		final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(Cocos2dxHelper.getActivity().getApplicationContext());
		return notificationManagerCompat.areNotificationsEnabled();
	}

	/**
	 * プッシュ通知設定のアプリケーション設定画面を開く
	 */
	public static void openPushNotificationSettings() {
		final Intent intentSettings = new Intent();
		// Opens this app's details page in system settings. NO_HISTORY and EXCLUDE_FROM_RECENTS
		// keep that screen out of the back stack and the recents list.
		intentSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intentSettings.addCategory(Intent.CATEGORY_DEFAULT);
		intentSettings.setData(Uri.parse("package:" + Cocos2dxHelper.getActivity().getApplicationContext().getPackageName()));
		intentSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intentSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Cocos2dxHelper.getActivity().startActivity(intentSettings);
	}

	/**
	 * フォトライブラリ設定のアプリケーション設定画面を開く
	 */
	public static void openPhotoLibrarySettings() {
		final Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Same intent as openPushNotificationSettings, except the package name comes from the
		// activity instead of the application context.
		intent.setData(Uri.parse("package:" + Cocos2dxHelper.getActivity().getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Cocos2dxHelper.getActivity().startActivity(intent);
	}

	/**
	 * @return 広告ID(広告IDが取得できない場合、空文字列が返る)
	 */
	public static String getAdvertisementIdentifier() {
		String advertisementId = "";
		try {
			// get() blocks the calling thread until the background lookup finishes, so the task
			// behaves as a synchronous call. THREAD_POOL_EXECUTOR keeps it off the default serial
			// executor.
			advertisementId = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(final Void... voids) {
					try {
						// Any exception from the client is logged and mapped to an empty string.
						AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(Cocos2dxHelper.getActivity());
						return advertisingIdInfo.getId();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return "";
				}

				@Override
				protected void onPostExecute(final String id) {

				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		} catch (Exception ex) {
			// An interruption or execution failure inside get() also leaves the empty string.
			ex.printStackTrace();
		}

		return advertisementId;
	}

	/**
	 * ナビゲーションバーの高さを取得する<br>
	 * ナビゲーションバーが無い場合は、0
	 * @return ナビゲーションバーの高さ
	 */
	public static float getNavigationBarHeight() {
		Display display = Cocos2dxHelper.getActivity().getWindowManager().getDefaultDisplay();
		Point realPoint = new Point(0, 0);
		Point windowPoint = new Point(0, 0);
		// getRealSize covers the whole display and getSize only the area given to the app, so
		// their difference is the space taken by system decorations.
		display.getRealSize(realPoint);
		display.getSize(windowPoint);

		int realHeight = 0;
		int windowHeight = 0;
		// The axis follows orientation: portrait compares heights, e.g. 2400 - 2256 = 144, while
		// landscape compares widths. The int result widens to float and is 0 when both sizes
		// match.
		if (Cocos2dxHelper.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			realHeight = realPoint.y;
			windowHeight = windowPoint.y;
		} else {
			realHeight = realPoint.x;
			windowHeight = windowPoint.x;
		}

		return realHeight - windowHeight;
	}

}
