/*
 * Turns a scheduled broadcast into a status-bar notification that carries the intent's message,
 * unless AppActivity is already in front on a lit, unlocked screen. Tapping the notification
 * brings the existing activity forward, and a ten-second wake lock turns the screen on. The
 * intent's fireDelay value doubles as the notification id.
 */
package jp.co.evrinia.brainwars.notification;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import java.util.List;

import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.brainwars.R;

public class LocalNotificationReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
	
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);

    	ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Only the topmost task is fetched, and its base activity decides whether the app counts
    	// as being in front.
    	List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);

    	// アプリが前面に表示されている場合は通知しない
    	if (appTask != null && !appTask.isEmpty()
    			&& pm.isScreenOn() && !km.isKeyguardLocked()
    			&& ( AppActivity.class.getName().equals(
    					appTask.get(0).baseActivity.getPackageName()
    					+ appTask.get(0).baseActivity.getShortClassName() ) ) ) {
        	// All four checks must hold to skip the notification: a task exists, the screen is on,
        	// the keyguard is unlocked, and the base activity's package plus short class name
        	// spell AppActivity's full name. With the screen off or locked, the notification shows
        	// even while the game is open.
        	return;
        }
    	
		String message = intent.getStringExtra("message");
		// A missing fireDelay becomes 0; because it is the notification id, two alarms with the
		// same delay replace each other's notification instead of stacking.
		int fireDelay = intent.getIntExtra("fireDelay", 0);
		
		Intent launchIntent = new Intent( context, AppActivity.class );
		// REORDER_TO_FRONT reuses a running AppActivity instead of starting a second copy.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
		// PendingIntent whose extras are refreshed each time.
		PendingIntent pi = PendingIntent.getActivity( context, 0, launchIntent,
			PendingIntent.FLAG_UPDATE_CURRENT
		);
	
		
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		
		
		notification.setTicker(message);
		notification.setSmallIcon(R.drawable.ic_stat_notify);
		notification.setContentTitle(context.getString(R.string.app_name));
		notification.setContentText(message);
		notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
		notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		notification.setAutoCancel(true);
		notification.setContentIntent(pi);
		
		final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "brainwars");
        // The lock releases itself after 10000 ms; ACQUIRE_CAUSES_WAKEUP turns the screen on, and
        // ON_AFTER_RELEASE keeps it on briefly after release.
        wakeLock.acquire(10000L);
	
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(fireDelay, notification.build());
	}
}
