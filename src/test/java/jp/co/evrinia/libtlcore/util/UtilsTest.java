/*
 * Checks the static device and application helpers on a hosted AppActivity. The helpers read
 * locale, time zone, installed packages, preferences, notification state and display size, and
 * start intents that next() pulls back one by one in order. The default time zone is restored
 * after it is changed.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import java.util.*;
import jp.co.evrinia.brainwars.AppActivity;
import nativecore.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final AppActivity a = Host.start();

	private Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	private void install(String name) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		shadowOf(a.getPackageManager()).installPackage(p);
	}

	@Test
	public void deviceUtils() {
		// TAIWAN maps to zh-Hant with country TW, while bare CHINESE maps to zh-Hans.
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("zh-Hant", DeviceUtils.getLanguageCode());
		assertEquals("TW", DeviceUtils.getCountryCode());
		Locale.setDefault(Locale.CHINESE);
		assertEquals("zh-Hans", DeviceUtils.getLanguageCode());
		TimeZone tz = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		// For Tokyo, 9 h is 32,400,000 ms.
		assertEquals(9 * 3600000, DeviceUtils.getUtcOffsetInMilliseconds());
		// Daylight time spans the whole year with the default one-hour saving. The expected 10 h
		// shows that the offset includes daylight time.
		TimeZone.setDefault(new SimpleTimeZone(9 * 3600000, "DST", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 24 * 3600000));
		assertEquals(10 * 3600000, DeviceUtils.getUtcOffsetInMilliseconds());
		TimeZone.setDefault(tz);
		// Code 0 turns true once the Facebook package is installed, while code 1 stays false.
		assertFalse(DeviceUtils.isInstalled(0));
		install("com.facebook.katana");
		assertTrue(DeviceUtils.isInstalled(0));
		assertFalse(DeviceUtils.isInstalled(1));
		DeviceUtils.openUrl("https://example.com/");
		assertEquals("https://example.com/", next().getDataString());
		DeviceUtils.openMailer("a@b.c", "S", "T");
		// Mail is sent as a mailto URI with the subject and body as query parameters.
		assertEquals("mailto:a@b.c?subject=S&body=T", next().getDataString());
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
		// A value under braindots_uuid is returned and removed from the default preferences. The
		// next call still returns it.
		p.edit().putString("braindots_uuid", "old").commit();
		assertEquals("old", DeviceUtils.getUUID());
		assertFalse(p.contains("braindots_uuid"));
		assertEquals("old", DeviceUtils.getUUID());
		assertTrue(DeviceUtils.isPushNotificationEnabled());
		// Turning notifications off in the manager makes the check false.
		shadowOf(a.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		assertFalse(DeviceUtils.isPushNotificationEnabled());
		DeviceUtils.openPushNotificationSettings();
		DeviceUtils.openPhotoLibrarySettings();
		// Both settings calls open this app's details page, read back in call order.
		for (Intent i : new Intent[] {next(), next()}) {
			assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
			assertEquals("package:jp.co.evrinia.brainwars", i.getDataString());
		}
		Display d = a.getWindowManager().getDefaultDisplay();
		// A real height 126 px above the usable height gives a navigation bar height of 126.
		shadowOf(d).setRealHeight(d.getHeight() + 126);
		assertEquals(126f, DeviceUtils.getNavigationBarHeight(), 0);
	}

	@Test
	public void applicationUtils() {
		assertEquals("1.0", ApplicationUtils.getCurrentExternalVersion());
		assertEquals("1", ApplicationUtils.getCurrentInternalVersion());
		assertEquals("https://play.google.com/store/apps/details?id=jp.co.evrinia.brainwars",
				ApplicationUtils.getApplicationStoreUrl());
		assertFalse(ApplicationUtils.isInstalled(1));
		// For ApplicationUtils, code 1 turns true once the braindots package is installed.
		install("jp.co.evrinia.braindots");
		assertTrue(ApplicationUtils.isInstalled(1));
		ApplicationUtils.exitApplication();
		// Exiting starts an intent with the home category.
		assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
	}
}
