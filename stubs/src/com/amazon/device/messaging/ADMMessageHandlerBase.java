// Stand-in for Amazon Device Messaging (device service): the handler service dispatches RECEIVE
// and REGISTRATION intents to its callbacks. Not the real SDK.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public abstract class ADMMessageHandlerBase extends IntentService {
    protected ADMMessageHandlerBase(String name) {
        super(name);
    }

    protected abstract void onMessage(Intent intent);
    protected abstract void onRegistered(String registrationId);
    protected abstract void onRegistrationError(String error);
    protected abstract void onUnregistered(String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ADM.ACTION_RECEIVE.equals(intent.getAction())) {
            // A message's data is always a bundle, empty when the message carries none.
            onMessage(intent.putExtras(new Bundle()));
        } else if (ADM.ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if (error != null) {
                onRegistrationError(error);
            } else if (unregistered != null) {
                onUnregistered(unregistered);
            } else {
                onRegistered(intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID));
            }
        }
    }
}
