/*
 * Schedules and cancels one-shot local notifications with AlarmManager. registerPush derives an
 * integer tag from the message text, cancels any alarm with that tag, sets a wake-up alarm that
 * broadcasts to LocalNotificationReceiver, and records the tag in a static list; clearAll cancels
 * every recorded tag and drops the list. Cancelling works because createPendingIntent rebuilds a
 * matching PendingIntent: same receiver and same request code (the tag), and extras take no part
 * in that match.
 */
package jp.co.evrinia.brainwars.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.brainwars.notification.LocalNotificationReceiver;

public class LocalNotificationUtil {
    /**
     * Tags registered since the last clearAll, in order, and null until the first registerPush; a
     * repeated message adds its tag again.
     */
    private static List<Integer> tagList;
    
    /**
     * With no recorded tags it returns at once; a failing cancel is printed and the loop goes on
     * to the next tag.
     */
    public static void clearAll() {
        if (tagList == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) AppActivity.getContext().getSystemService(Context.ALARM_SERVICE);
        for (Integer tag : tagList) {
            try {
                alarmManager.cancel(createPendingIntent(null, tag));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tagList = null;

    }

    public static void registerPush(String message, int time) {
        // Alarmの発火時間を設定
        Calendar calendar = Calendar.getInstance();
        // The alarm time is now plus time seconds, e.g. time=3600 fires one hour after the call.
        calendar.add(Calendar.SECOND, time);
        
        AlarmManager alarmManager = (AlarmManager) AppActivity.getContext().getSystemService(Context.ALARM_SERVICE);

        // タグをメッセージから生成
        int tag = 0;
        // The tag is a hash of the message's signed bytes in the default charset, taken in order,
        // e.g. "AB" gives 31*65+66=2081. The same message always maps to the same tag and
        // replaces its earlier alarm.
        for (byte b : message.getBytes()) {
            tag = 31 * tag + b;
        }

        // 既存のPendingIntentを取り消し
        clear(tag);

        // 新規レコード登録
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                createPendingIntent(message, tag));

        // キャンセル時に使用するタグを登録
        if (tagList == null) {
            tagList = new ArrayList<Integer>();
        }
        tagList.add(tag);
    }

    private static PendingIntent createPendingIntent(String message, int tag) {
        Intent intent = new Intent(AppActivity.getContext(), LocalNotificationReceiver.class);
        // IntentにセットしたValueは、Local通知受信時に参照可能
        intent.putExtra("message", message);
        intent.putExtra("fireDelay", tag);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per tag and replaces its extras with the
        // latest ones.
        return PendingIntent.getBroadcast(AppActivity.getContext(), tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    private static void clear(int tag) {
        AlarmManager alarmManager = (AlarmManager) AppActivity.getContext().getSystemService(Context.ALARM_SERVICE);
        try {
            alarmManager.cancel(createPendingIntent(null, tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
