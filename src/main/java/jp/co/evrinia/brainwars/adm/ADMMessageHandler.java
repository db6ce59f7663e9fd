/*
 * Handles Amazon Device Messaging events. The registration id is stored on the running
 * AppActivity, and each push is sorted by its numeric "type" extra. A battle order (101) or a
 * direct message (107) goes straight to native code when AppActivity is the base activity of the
 * top task and the screen is on and unlocked. Otherwise the push data is packed into an intent for
 * AppActivity, and a notification opening it is posted. Pushes of other types, battle orders
 * missing an id or code, and cases where the task list comes back empty still post a notification,
 * using the bare intent.
 */
package jp.co.evrinia.brainwars.adm;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.amazon.device.messaging.ADMMessageHandlerBase;

import java.util.List;

import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.brainwars.R;

public class ADMMessageHandler extends ADMMessageHandlerBase {
	/**
	 * Push type codes compared against the integer parsed from the "type" extra in onMessage.
	 */
	final int BATTLE_ORDER_PUSH_TYPE = 101;
	final int RECEIVE_DIRECT_MESSAGE_PUSH_TYPE = 107;

	/**
	 * Implemented in native code through JNI, and called from onMessage only when the app is
	 * judged to be in the foreground.
	 */
	public native void onReceiveBattle(String hostUserId, String battleCode);
	public native void onReceiveMessage(long mid, long fid);

	public ADMMessageHandler() {
		this(ADMMessageHandler.class.getName());
	}

	public ADMMessageHandler(String className) {
		super(className);
	}

	@Override
	protected void onRegistered(String admRegisterId) {
		// The id is kept in a field on the current activity, which is cast to AppActivity, and
		// nothing is returned. The error and unregister callbacks leave that field unchanged.
		AppActivity activity = (AppActivity) AppActivity.getActivity();
		activity.admRegisterId = admRegisterId;
	}

	@Override
	protected void onRegistrationError(String errorId) {
	}

	@Override
	protected void onUnregistered(String registrationId) {
	}

	@Override
	protected void onMessage(Intent intent) {
		System.out.println("adm test:onMessage called.");

		final Bundle messageBundle = intent.getExtras();

		// An empty extras bundle ends handling here, so no notification is posted.
		if (messageBundle.isEmpty()) {
			return;
		}

		String hostUserId = messageBundle.getString("id");
		String battleCode = messageBundle.getString("c");

		Intent i = new Intent(this, AppActivity.class);
		// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP brings an
		// existing AppActivity forward and finishes the activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		KeyguardManager kg = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

		int pushType = Integer.parseInt(messageBundle.getString("type"));
		switch (pushType) {
		case BATTLE_ORDER_PUSH_TYPE:
			if (hostUserId != null && !hostUserId.isEmpty() &&
			    battleCode != null && !battleCode.isEmpty()) {
				boolean foreground = false;

				ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				// Only the top task is fetched. Package name plus short class name (for example
				// ".AppActivity") rebuilds the full class name, so the check matches only when the
				// app package equals AppActivity's Java package.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

				if (tasks != null && !tasks.isEmpty()) {
					if (pm.isScreenOn() && !kg.inKeyguardRestrictedInputMode() &&
						AppActivity.class.getName().equals(tasks.get(0).baseActivity.getPackageName() + tasks.get(0).baseActivity.getShortClassName())) {
						foreground = true;
					}
				}

				if (foreground) {
					onReceiveBattle(hostUserId, battleCode);
					return;
				}
				else {
					// The type marks which kind of notification opened the activity, and it also
					// keeps this intent distinct from the message intent when pending intents are
					// matched.
					i.setType("battleNotification");
					i.putExtra("host_user_id", hostUserId);
					i.putExtra("battle_code", battleCode);
				}
			}
			break;
		case RECEIVE_DIRECT_MESSAGE_PUSH_TYPE:
			long id = Long.parseLong(messageBundle.getString("mid"));
			long friendUserId = Long.parseLong(messageBundle.getString("fid"));

			Boolean foreground = false;

			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
			if (taskInfo != null && !taskInfo.isEmpty()) {
				// This branch tests isKeyguardLocked, while the battle branch tests
				// inKeyguardRestrictedInputMode.
				if (pm.isScreenOn() && !kg.isKeyguardLocked()) {
					if (AppActivity.class.getName().equals(taskInfo.get(0).baseActivity.getPackageName()
							+ taskInfo.get(0).baseActivity.getShortClassName())) {
						foreground = true;
					}
				}

				if (foreground) {
					onReceiveMessage(id, friendUserId);
					return;
				}
				else {
					i.setType("messageNotification");
					// The extra is stored as an int, so the long id is narrowed to its low 32
					// bits.
					i.putExtra("friend_id", (int)friendUserId);
				}
			}
			break;
		}

		String applicationName = getApplicationContext().getString(R.string.app_name);
		String message = messageBundle.getString("message");

		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses an existing matching pending intent and
		// replaces its extras with this intent's extras.
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setTicker(message);
		builder.setSmallIcon(R.drawable.ic_stat_notify);
		builder.setContentTitle(applicationName);
		builder.setContentText(message);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		builder.setAutoCancel(true);
		builder.setContentIntent(pi);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on for the notification. The 10000 ms timeout
		// releases the lock on its own, and ON_AFTER_RELEASE keeps the screen lit briefly after
		// that.
		PowerManager.WakeLock wakeLock = pm.newWakeLock
			(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "brainwars");
		wakeLock.acquire(10000);
		// The id is fixed to the app_name resource id, so each push replaces the previous
		// notification instead of stacking.
		nm.notify(R.string.app_name, builder.build());
	}
}
