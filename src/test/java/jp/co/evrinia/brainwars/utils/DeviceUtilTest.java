/*
 * Tests the device helpers (version, locale codes, UUID, vibration, launch intents, the support
 * mail), the URL and Base64 helpers, and local notification scheduling. Launch helpers are checked
 * by reading the started intents in order. The notification test schedules alarms, then feeds the
 * saved intent to the receiver under a faked running task, first unlocked and then behind a locked
 * keyguard, to see when it posts.
 */
package jp.co.evrinia.brainwars.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import java.util.*;
import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.brainwars.notification.LocalNotificationReceiver;
import nativecore.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
	/**
	 * JUnit creates a new instance per test, so each test gets its own started activity.
	 */
	private final AppActivity a = Host.start();

	private Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void deviceUtil() {
		assertEquals("1.0", DeviceUtil.getAppVersion());
		Locale.setDefault(Locale.TAIWAN);
		// Taiwan maps to zh-Hant and China to zh-Hans, and the country code comes from the same
		// default locale.
		assertEquals("zh-Hant", DeviceUtil.getLanguageCode());
		Locale.setDefault(Locale.CHINA);
		assertEquals("zh-Hans", DeviceUtil.getLanguageCode());
		assertEquals("CN", DeviceUtil.getCountryCode());
		assertEquals(2, DeviceUtil.getPlatform());
		assertEquals("", DeviceUtil.getDeviceToken());
		String u = DeviceUtil.getUUID();
		// The UUID is stable across calls until clearUUID, after which a new one is made.
		assertEquals(u, DeviceUtil.getUUID());
		DeviceUtil.clearUUID();
		assertNotEquals(u, DeviceUtil.getUUID());
		DeviceUtil.vibrate();
		assertEquals(500, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
		DeviceUtil.openBrowser("https://example.com/");
		assertEquals("https://example.com/", next().getDataString());
		DeviceUtil.openPlayStore();
		assertEquals("market://details?id=jp.co.evrinia.brainwars", next().getDataString());
		DeviceUtil.exitApplication();
		// exitApplication starts the home screen instead of finishing the activity.
		assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
		// {0}, {1} and {2} are replaced by the device model, the app version and the OS release,
		// in that order.
		DeviceUtil.openMailerWithPlaceHolder("S", "{0}/{1}/{2}");
		Intent i = next();
		assertEquals("mailto:support@mail.example", i.getDataString());
		assertEquals(Build.MODEL + "/1.0/" + Build.VERSION.RELEASE, i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void urlUtil() {
		// Spaces become "+" and "/" becomes %2F. Undecodable Base64 gives an empty array, not an
		// exception.
		assertEquals("a+b%2Fc", UrlUtil.urlEncode("a b/c"));
		assertEquals("aGk=", UrlUtil.base64Encode("hi".getBytes()));
		assertEquals("hi", new String(UrlUtil.base64Decode("aGk=")));
		assertEquals(0, UrlUtil.base64Decode("a!").length);
	}

	@Test
	public void localNotification() {
		AlarmManager am = a.getSystemService(AlarmManager.class);
		// The expected trigger time is now plus 90 s, matching the last "AB" registration.
		long t = Calendar.getInstance().getTimeInMillis() + 90000;
		LocalNotificationUtil.registerPush("AB", 60);
		LocalNotificationUtil.registerPush("C", 10);
		LocalNotificationUtil.registerPush("AB", 90);
		List<?> l = shadowOf(am).getScheduledAlarms();
		ScheduledAlarm s = (ScheduledAlarm) l.get(1);
		// Re-registering "AB" replaces its earlier alarm, so three registrations leave two alarms.
		// Index 1 is the 90 s one, checked within 2000 ms.
		assertEquals(2, l.size());
		assertEquals(t, s.triggerAtTime, 2000);
		Intent i = shadowOf(s.operation).getSavedIntent();
		// The saved intent's fireDelay value is also used as the notification id looked up below.
		assertEquals(2081, i.getIntExtra("fireDelay", 0));
		NotificationManager nm = a.getSystemService(NotificationManager.class);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(a, AppActivity.class);
		shadowOf(a.getSystemService(ActivityManager.class)).setTasks(List.of(task));
		new LocalNotificationReceiver().onReceive(a, i);
		// With the app's activity running and the screen unlocked, the receiver posts nothing. It
		// posts only once the keyguard is locked.
		assertEquals(0, shadowOf(nm).size());
		shadowOf(a.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
		new LocalNotificationReceiver().onReceive(a, i);
		Notification n = shadowOf(nm).getNotification(2081);
		assertEquals("BrainWars", n.extras.getString(Notification.EXTRA_TITLE));
		// The notification text is the message given to registerPush.
		assertEquals("AB", n.extras.getString(Notification.EXTRA_TEXT));
		LocalNotificationUtil.clearAll();
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
	}
}
