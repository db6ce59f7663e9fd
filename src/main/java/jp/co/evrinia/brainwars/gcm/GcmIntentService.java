/*
 * An IntentService worker named "GcmIntentService" that declares the same push type codes and
 * native callbacks as the ADM handler. Its onHandleIntent does nothing with incoming intents.
 */
package jp.co.evrinia.brainwars.gcm;

import android.app.IntentService;
import android.content.Intent;

public class GcmIntentService extends IntentService {
	final int BATTLE_ORDER_PUSH_TYPE = 101;
	final int RECEIVE_DIRECT_MESSAGE_PUSH_TYPE = 107;

	public native void onReceiveBattle(String hostUserId, String battleCode);
	public native void onReceiveMessage(long mid, long fid);

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
