/*
 * Turns a scheduled alarm broadcast into a visible notification. onReceive checks the extras,
 * resolves the app name and two drawables from resource names, and builds a notification that
 * brings the launcher activity to the front when tapped. It posts the notification under the id
 * from the extras, briefly wakes the screen, and drops that id from the list kept by
 * LocalNotificationUtils. getMainActivityName supplies the activity to reopen.
 */
package jp.co.evrinia.libtlcore.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import java.util.List;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int notificationId = intent.getIntExtra("notification_id", 0);
        // An id of zero or below, including a missing extra that defaults to 0, ends the broadcast
        // without posting anything.
        if (notificationId <= 0) {
        	return;
        }
        // The message may be null; unlike the other extras it is not checked.
        String message = intent.getStringExtra("message");

        String appName = intent.getStringExtra("app_name");
        if (appName == null) {
        	return;
        }
        // getIdentifier returns 0 when this package has no resource of that name and type, so each
        // lookup is checked and the broadcast is dropped on a miss.
        int appNameId = context.getResources().getIdentifier(appName, "string", context.getPackageName());
        if (appNameId <= 0) {
        	return;
        }
        // The extra held a resource name; from here appName is the resolved text, also used as the
        // wake lock tag.
        appName = context.getString(appNameId);

        String iconResourceName = intent.getStringExtra("icon");
        if (iconResourceName == null) {
        	return;
        }
        int iconResourceId = context.getResources().getIdentifier(iconResourceName, "drawable", context.getPackageName());
        if (iconResourceId <= 0) {
        	return;
        }

        String statusIconResourceName = intent.getStringExtra("ic_stat_notify");
        if (statusIconResourceName == null) {
        	return;
        }
        int statusIconResourceId = context.getResources().getIdentifier(statusIconResourceName, "drawable", context.getPackageName());
        if (statusIconResourceId <= 0) {
        	return;
        }

        String channelId = intent.getStringExtra("channel_id");

        Intent backtoIntent = new Intent();
        backtoIntent.setClassName(context.getPackageName(), this.getMainActivityName(context));
        backtoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Every notification uses request code 0, so all content intents share one PendingIntent
        // and FLAG_UPDATE_CURRENT only refreshes it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, backtoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap iconBmp = BitmapFactory.decodeResource(context.getResources(), iconResourceId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(appName);
        builder.setContentText(message);
        builder.setSmallIcon(statusIconResourceId);
        builder.setLargeIcon(iconBmp);
        builder.setTicker(message);
        builder.setAutoCancel(true);
        // DEFAULT_ALL asks for the default sound, vibration and lights.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setContentIntent(contentIntent);

        // A channel id is applied only on Android 8.0 or later and only when one was sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
            builder.setChannelId(channelId);
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());

        // ユーザ操作前に画面をスリープさせない
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, appName);
        // The 10000 ms timeout releases the lock on its own; ON_AFTER_RELEASE keeps the screen on
        // a little longer after that.
        wakeLock.acquire(10000);

        // Remove saved entry
        LocalNotificationUtils.removeNotification(context, notificationId);
    }

    /**
     * Returns the first launcher activity, in queryIntentActivities order, whose class name is
     * also among this package's declared activities; returns null when the package declares no
     * activities or nothing matches.
     */
    private String getMainActivityName(Context context) {
        android.content.pm.PackageManager packageManager = context.getPackageManager();

        android.content.pm.ActivityInfo[] activityInfos = null;
        try {
            android.content.pm.PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES);
            activityInfos = packageInfo.activities;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (activityInfos.length < 1) {
            return null;
        }

        // The launcher query can return activities of other packages, hence the cross-check
        // against this package's own activity list.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<android.content.pm.ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, android.content.pm.PackageManager.GET_RESOLVED_FILTER);
        for (int i = 0; i < resolveInfos.size(); i++) {

            String launcherActivityName = resolveInfos.get(i).activityInfo.name;

            for (int j = 0; j < activityInfos.length; j++) {

                String activityName = activityInfos[j].name;

                if (launcherActivityName.equals(activityName)) {
                    return activityName;
                }
            }
        }

        return null; // not found
    }

}
