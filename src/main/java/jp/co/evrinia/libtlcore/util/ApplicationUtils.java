/*
 * Static helpers for this app's version strings, its store page link, whether another app chosen
 * by integer code is installed, and sending the user to the home screen. Every method reaches the
 * platform through the activity held by Cocos2dxHelper, so that activity must exist before any
 * call. isInstalled maps the code to a package name through the nested enum before asking
 * PackageManager.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ApplicationUtils {
	/**
	 * Maps integer codes from callers to package names. SIZE marks the entry count and also serves
	 * as the not-found result.
	 */
	enum TLApplication {
		BRAIN_WARS(0),
		BRAIN_DOTS(1),

		SIZE(2);

		// 定数
		private final int intValue;

		private TLApplication(int intValue) {
			this.intValue = intValue;
		}

		// アクセサ
		public int toInteger() {
			return intValue;
		}

		/**
		 * Linear scan over values(). For example, 1 yields BRAIN_DOTS, while 7 or -1 fall through
		 * to SIZE; 2 matches SIZE itself.
		 */
		public static TLApplication valueOf(int intValue) {
			TLApplication object = SIZE;

			// 値が存在しなかった場合、SIZEを戻す。
			for (TLApplication type : values()) {
				if (type.toInteger() == intValue) {
					object = type;
					break;
				}
			}

			return object;
		}

		/**
		 * SIZE reaches the default branch and keeps the empty string.
		 */
		public String getPackageName() {
			String name = "";

			switch (this) {
				case BRAIN_WARS:
					name = "jp.co.evrinia.brainwars";
					break;
				case BRAIN_DOTS:
					name = "jp.co.evrinia.braindots";
					break;
				default:
					break;
			}

			return name;
		}
	}

	/**
	 * 現在のアプリのバージョンを取得する
	 *
	 * @return 現在のアプリのバージョン(外部向け)
	 */
	public static String getCurrentExternalVersion() {
		final Activity activity = Cocos2dxHelper.getActivity();

		String appVersion = "";
		// If the lookup of the running package fails, the caller gets an empty string rather than
		// an exception.
		try {
			appVersion = activity.getApplicationContext().getPackageManager()
					.getPackageInfo(
							activity.getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "";
		}
		return appVersion;
	}

	/**
	 * 現在のアプリのバージョンを取得する
	 *
	 * @return 現在のアプリのバージョン(内部向け)
	 */
	public static String getCurrentInternalVersion() {
		final Activity activity = Cocos2dxHelper.getActivity();

		int appBuild = 0;
		try {
			// versionCode is an int returned as its decimal text, so 42 becomes "42"; a failed
			// lookup yields "0".
			appBuild = activity.getApplicationContext().getPackageManager()
					.getPackageInfo(
							activity.getApplicationContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			appBuild = 0;
		}
		return String.valueOf(appBuild);
	}

	/**
	 * アプリのリリースされているURLを取得する
	 * @return アプリのリリースされているURL
	 */
	public static String getApplicationStoreUrl() {
		// The id is read at runtime from the current activity's component info rather than held as
		// a constant.
		final String packageName = getApplicationPackageName();
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	/**
	 * 該当アプリがインストールされているか確認する。
	 * @param application 該当アプリケーションを表す数値
	 * @return true : インストール済み, false : 未インストール
	 */
	public static boolean isInstalled(final int application) {
		try {
			final Activity activity = Cocos2dxHelper.getActivity();
			// Unknown codes become SIZE, whose package name is empty, and that empty name is
			// passed to the lookup below.
			final TLApplication app = TLApplication.valueOf(application);
			final String packageName = app.getPackageName();
			// Only whether the lookup throws matters; the returned info is discarded and a missing
			// package surfaces as NameNotFoundException.
			activity.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * アプリを終了する
	 */
	public static void exitApplication() {
		// ホームアプリを実行する
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Nothing is terminated here: a MAIN/HOME intent brings the launcher forward, so this task
		// just moves to the background.
		intent.addCategory( Intent.CATEGORY_HOME );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		Cocos2dxHelper.getActivity().startActivity(intent);
	}
	/**
	 * アプリのパッケージ名を取得する
	 * @return アプリのパッケージ名
	 */
	private static String  getApplicationPackageName() {
		final Activity activity = Cocos2dxHelper.getActivity();
		try {
			// Looks up the running activity's own component; only packageName is read from the
			// result. On failure the stack trace is logged and null is returned.
			ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
			return info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
