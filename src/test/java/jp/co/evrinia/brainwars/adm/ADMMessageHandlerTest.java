/*
 * Tests the ADM push path end to end. A broadcast goes through ADMReceiver, which starts
 * ADMMessageHandler, and the handler then runs on the started intent. By setting the running task,
 * the tests pick which case applies: with AppActivity at the base of the task, the push goes
 * straight to the native core; otherwise a notification is posted whose intent carries the push as
 * extras.
 */
package jp.co.evrinia.brainwars.adm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADM;

import java.util.Collections;

import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.brainwars.R;
import jp.co.evrinia.brainwars.utils.DeviceUtil;
import nativecore.Host;
import nativecore.NativeLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ADMMessageHandlerTest {
    /**
     * Started once per test; its application records started services and its NotificationManager
     * records notifications.
     */
    AppActivity activity;
    NotificationManager nm;

    @Before
    public void setUp() {
        activity = Host.start();
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starting the app binds the Play Store's billing service.
        shadowOf(activity.getApplication()).clearStartedServices();
        NativeLog.clear();
    }

    /** Runs the broadcast through ADMReceiver and the service it starts. */
    void deliver() {
        // Lets the receiver handle the broadcast before the started service is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ADMMessageHandler.class.getName(), started.getComponent().getClassName());
        // The intent service is built and run by hand, so the handler's work finishes before
        // deliver returns.
        Robolectric.buildIntentService(ADMMessageHandler.class, started).create().handleIntent();
    }

    void push(String... kv) {
        // Limited to the app's package so only its own receiver gets the broadcast.
        Intent i = new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage(activity.getPackageName());
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        activity.sendBroadcast(i);
        deliver();
    }

    /**
     * Replaces the running task list with one task, whose base activity decides between notifying
     * and calling native.
     */
    void topTask(String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(activity.getPackageName(), cls);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    Intent notified() {
        // Notifications are posted with the app name's string id as their id. cancelAll resets the
        // manager so a later size check of 0 means nothing new was posted.
        Notification n = shadowOf(nm).getNotification(R.string.app_name);
        nm.cancelAll();
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void registrationStoresIdOnActivity() {
        ADM adm = new ADM(activity);
        adm.startRegister();
        deliver();
        // Registration stores the id on the activity but leaves DeviceUtil's device token empty.
        assertNotNull(adm.getRegistrationId());
        assertEquals(adm.getRegistrationId(), activity.admRegisterId);
        assertEquals("", DeviceUtil.getDeviceToken());
    }

    @Test
    public void battlePushNotifiesOrCallsNative() {
        topTask("other.Activity");
        // Type 101 is the battle push; its id and c values become host_user_id and battle_code in
        // the notification intent.
        push("type", "101", "id", "u7", "c", "B12", "message", "Battle!");
        Intent i = notified();
        assertEquals("battleNotification", i.getType());
        assertEquals("u7", i.getStringExtra("host_user_id"));
        assertEquals("B12", i.getStringExtra("battle_code"));
        topTask(AppActivity.class.getName());
        push("type", "101", "id", "u7", "c", "B12");
        // With AppActivity on top, the same push only calls native and posts nothing.
        assertEquals("[ADMMessageHandler.onReceiveBattle(u7, B12)]", NativeLog.calls().toString());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void messagePushNotifiesOrCallsNative() {
        topTask("other.Activity");
        // Type 107 is the message push; fid becomes the int extra friend_id.
        push("type", "107", "mid", "5", "fid", "9");
        Intent i = notified();
        assertEquals("messageNotification", i.getType());
        assertEquals(9, i.getIntExtra("friend_id", 0));
        topTask(AppActivity.class.getName());
        push("type", "107", "mid", "5", "fid", "9");
        assertEquals("[ADMMessageHandler.onReceiveMessage(5, 9)]", NativeLog.calls().toString());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void pushWithoutExtrasPostsNothing() {
        // A broadcast without extras still reaches the handler, but it neither notifies nor calls
        // native.
        push();
        assertEquals(0, shadowOf(nm).size());
        assertTrue(NativeLog.calls().isEmpty());
    }
}
