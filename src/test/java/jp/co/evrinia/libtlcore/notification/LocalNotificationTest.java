/*
 * Checks local notifications on a hosted AppActivity: channel creation, alarm scheduling with the
 * request code kept in list.txt, delivery through LocalNotificationReceiver, and clearing. The
 * fields are set when each test instance is built, and JUnit builds one per test, so every test
 * starts its own activity.
 */
package jp.co.evrinia.libtlcore.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import java.io.File;
import java.util.List;
import jp.co.evrinia.brainwars.*;
import nativecore.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private final AppActivity a = Host.start();
	private final NotificationManager nm = a.getSystemService(NotificationManager.class);
	private final File list = new File(a.getFilesDir(), "tlcore/notification/list.txt");

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void channelMadeOnce() {
		LocalNotificationManager.createLocalNotificationChannel("c", "One");
		LocalNotificationManager.createLocalNotificationChannel("c", "Two");
		// A second create with the same id keeps the first name.
		assertEquals("One", nm.getNotificationChannel("c").getName());
	}

	@Test
	public void scheduleReceiveAndClear() throws Exception {
		LocalNotificationManager.setLocalNotification("Hello", 60);
		assertNotNull(nm.getNotificationChannel("local_notification"));
		// The scheduled alarm's request code serves as the notification id and is the whole
		// content of list.txt.
		PendingIntent p = alarms().get(0).operation;
		int id = shadowOf(p).getRequestCode();
		assertEquals("" + id, new String(java.nio.file.Files.readAllBytes(list.toPath())));
		Intent i = shadowOf(p).getSavedIntent();
		// Intents whose app_name is changed to an unknown value, or whose icon extra is null, post
		// nothing.
		for (String[] bad : new String[][] {{"app_name", "nope"}, {"icon", null}}) {
			new LocalNotificationReceiver().onReceive(a, new Intent(i).putExtra(bad[0], bad[1]));
		}
		assertEquals(0, shadowOf(nm).size());
		new LocalNotificationReceiver().onReceive(a, i);
		Notification n = shadowOf(nm).getNotification(id);
		assertEquals("BrainWars", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hello", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("local_notification", n.getChannelId());
		assertEquals(R.drawable.ic_stat_notify, n.getSmallIcon().getResId());
		assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Delivering the notification removes the list file.
		assertFalse(list.exists());
		LocalNotificationManager.setLocalNotification("A", 60);
		LocalNotificationManager.setLocalNotification("B", 90);
		// Three alarms: the one already delivered stays registered. The assertions expect clearing
		// to leave one and to delete the list again.
		assertEquals(3, alarms().size());
		LocalNotificationManager.clearAllLocalNotifications();
		assertEquals(1, alarms().size());
		assertFalse(list.exists());
	}
}
