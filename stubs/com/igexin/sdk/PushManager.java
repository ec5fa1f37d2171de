/*
 * Stand-in for the Getui push SDK's PushManager (the SDK is served by no registry and its push
 * server can't be had here). It starts the push service the app names and keeps the intent
 * service that messages are delivered to.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Class<?> intentService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        this.intentService = service;
    }

    /** The intent service that a delivered message goes to, or null before one is registered. */
    public Class<?> getPushIntentService() {
        return intentService;
    }
}
