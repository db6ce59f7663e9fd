/*
 * Routes Amazon Device Messaging broadcasts to ADMMessageHandler by giving its class to the base
 * receiver.
 */
package jp.co.evrinia.brainwars.adm;

import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMReceiver extends ADMMessageReceiver {
	public ADMReceiver() {
		super(ADMMessageHandler.class);
	}
}
