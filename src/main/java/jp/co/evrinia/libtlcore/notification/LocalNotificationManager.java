/*
 * Schedules local notifications as wall-clock alarms that broadcast to a receiver class, and
 * cancels them again. The receiver class defaults to LocalNotificationReceiver but can be replaced
 * through application manifest meta-data, resolved once when this class loads. Scheduling makes
 * sure the channel exists, picks a random id, builds a broadcast PendingIntent keyed by that id,
 * sets the alarm and records the id with LocalNotificationUtils. Clearing reads those recorded ids
 * back, rebuilds matching PendingIntents to cancel them, then deletes the record.
 */
package jp.co.evrinia.libtlcore.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

import jp.co.evrinia.libtlcore.resource.ResourceNameHolder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class LocalNotificationManager {

    private static final String LOG_TAG = "TLCORE_NOTIFICATION";

    /**
     * Shared id source; each id serves both as the PendingIntent request code and, through the
     * Intent extra, as the id the receiver posts the notification under.
     */
    private static Random randNotificationId = new Random();

    /**
     * Class the alarm Intent targets; the static block replaces it only when the manifest names a
     * class that can be loaded.
     */
    private static Class receiverClass = LocalNotificationReceiver.class;

    private static String customReceiverClassName = null;

    static {

        // When the meta-data key is absent, getString returns null and the default stays. A
        // missing meta-data bundle throws inside this try and is swallowed by the generic catch,
        // which also keeps the default.
        try {
            android.content.pm.PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();
            android.content.pm.ApplicationInfo applicationInfo = packageManager.getApplicationInfo(Cocos2dxActivity.getContext().getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            android.os.Bundle bundle = applicationInfo.metaData;
            customReceiverClassName = bundle.getString("jp.co.evrinia.libtlcore.notification.receiver");
            if (customReceiverClassName != null) {
                receiverClass = Class.forName(customReceiverClassName);
            }
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, String.format("Custom receiver class not found. [%s]", customReceiverClassName));
        } catch (Exception e) {
        }
        Log.i(LOG_TAG, String.format("Local notification receiver class defined. [%s]", receiverClass.getName()));
    }

	public static void createLocalNotificationChannel(String identifier, String name) {
        // Channels exist only from Android 8.0 (API 26); older versions post without one, so there
        // is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager)Cocos2dxActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(identifier);
        // An existing channel is left as it is, so a later call with a different name does not
        // rename it.
        if (notificationChannel != null) {
            return;
        }
        notificationChannel = new NotificationChannel(identifier, name, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);
	}

	public static void setLocalNotification(String contentText, int interval) {
		setLocalNotificationForChannel(contentText, "local_notification", "Information", interval);
	}

	/**
	 * interval is in seconds from now, e.g. 3600 sets the alarm one hour after the current time;
	 * RTC_WAKEUP wakes the device if it is asleep.
	 */
	public static void setLocalNotificationForChannel(String contentText, String channelIdentifier, String channelName, int interval) {

		createLocalNotificationChannel(channelIdentifier, channelName);

		int notificationId = Math.abs(randNotificationId.nextInt());

        PendingIntent displayIntent = getPendingIntent(contentText, notificationId, channelIdentifier);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, interval);
        AlarmManager alarmManager = (AlarmManager)Cocos2dxHelper.getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), displayIntent);

        // The id is persisted because AlarmManager offers no way to list pending alarms, and
        // clearAllLocalNotifications needs it to rebuild the same PendingIntent.
        LocalNotificationUtils.saveNotification(Cocos2dxHelper.getActivity(), notificationId);
	}

	public static void clearAllLocalNotifications() {
		int[] notificationIds = LocalNotificationUtils.loadNotifications(Cocos2dxHelper.getActivity());

        AlarmManager alarmManager = (AlarmManager)Cocos2dxActivity
        		.getContext().getSystemService(Context.ALARM_SERVICE);
        for (int notificationId : notificationIds) {
            try {
                // Intent matching ignores extras, so a PendingIntent with the same request code
                // and target class matches the scheduled one even with null message and channel.
                PendingIntent displayIntent = getPendingIntent(null, notificationId, null);
                alarmManager.cancel(displayIntent);
                displayIntent.cancel();
            } catch (Exception e) {
            	// A failure on one id is printed and the loop moves on to the rest.
            	e.printStackTrace();
            }
        }
        // The whole record is deleted, including ids whose cancel failed.
        LocalNotificationUtils.removeAllNotifications(Cocos2dxHelper.getActivity());
	}

    /**
     * Extras carry resource names rather than ids; the receiver resolves them in its own package.
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
     * code.
     */
    private static PendingIntent getPendingIntent(String messageString, int notificationId, String channelId) {

        Intent displayIntent = new Intent(Cocos2dxHelper.getActivity().getApplicationContext(), receiverClass);
        displayIntent.putExtra("notification_id", notificationId);
        displayIntent.putExtra("message", messageString);
        displayIntent.putExtra("app_name", ResourceNameHolder.getInstance().getStringAppName());
        displayIntent.putExtra("icon", ResourceNameHolder.getInstance().getDrawableIcon());
        displayIntent.putExtra("ic_stat_notify", ResourceNameHolder.getInstance().getDrawableIcStatNotify());
        displayIntent.putExtra("channel_id", channelId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Cocos2dxHelper.getActivity(), notificationId, displayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
