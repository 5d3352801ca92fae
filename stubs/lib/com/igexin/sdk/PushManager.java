// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (the SDK is not served by any registry).
// Only the members the app calls, plus deliverTransmitMessage in place of the push server.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Starts the app's push service and hands the install's client id to the intent service
 * registered with {@link #registerPushIntentService}, as the SDK does once it is connected.
 */
public class PushManager {
    static final String EXTRA_ACTION = "gt_action";
    static final int ACTION_CLIENT_ID = 10002;
    static final int ACTION_TRANSMIT = 10001;
    static final String EXTRA_CLIENT_ID = "clientid";
    static final String EXTRA_TASK_ID = "taskid";
    static final String EXTRA_MESSAGE_ID = "messageid";
    static final String EXTRA_PAYLOAD_ID = "payloadid";
    static final String EXTRA_PAYLOAD = "payload";
    private static final String PREFS = "getui_sdk";

    private static PushManager instance;
    private Context context;
    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context, Class<? extends Service> userServiceClass) {
        this.context = context.getApplicationContext();
        this.context.startService(new Intent(this.context, userServiceClass));
        initialized = true;
        sendClientId();
    }

    public synchronized void registerPushIntentService(Context context,
                                                       Class<? extends GTIntentService> userIntentService) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        intentService = userIntentService;
        sendClientId();
    }

    /**
     * Stands in for the push server: delivers a transmission message with this payload to the
     * registered intent service. Does nothing before initialize and registerPushIntentService.
     */
    public synchronized void deliverTransmitMessage(byte[] payload) {
        if (!initialized || intentService == null) {
            return;
        }
        // Each delivery gets fresh random task, message and payload ids here, while the SDK passes
        // on the ids of the pushed message.
        context.startService(new Intent(context, intentService)
                .putExtra(EXTRA_ACTION, ACTION_TRANSMIT)
                .putExtra(EXTRA_TASK_ID, newId())
                .putExtra(EXTRA_MESSAGE_ID, newId())
                .putExtra(EXTRA_PAYLOAD_ID, newId())
                .putExtra(EXTRA_PAYLOAD, payload));
    }

    private void sendClientId() {
        if (!initialized || intentService == null) {
            return;
        }
        context.startService(new Intent(context, intentService)
                .putExtra(EXTRA_ACTION, ACTION_CLIENT_ID)
                .putExtra(EXTRA_CLIENT_ID, clientId()));
    }

    /** The client id is made once per install and kept in the SDK's own preferences. */
    private String clientId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString(EXTRA_CLIENT_ID, null);
        if (cid == null) {
            // The id is made locally from a random UUID, while Getui's client id is assigned by
            // its server once the SDK connects.
            cid = newId();
            prefs.edit().putString(EXTRA_CLIENT_ID, cid).commit();
        }
        return cid;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
