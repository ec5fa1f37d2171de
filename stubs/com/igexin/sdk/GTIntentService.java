/*
 * Stand-in for the Getui push SDK's intent service base class: a message delivered to the
 * service (the intent extra "payload", bytes) is handed to onReceiveMessageData.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public static final String EXTRA_PAYLOAD = "payload";

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] payload = intent == null ? null : intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
