// Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService (the SDK is not served by any registry).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The app's subclass receives the SDK's events here: each intent that PushManager sends is turned
 * into the matching callback, run on the service's worker thread.
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        switch (intent.getIntExtra(PushManager.EXTRA_ACTION, 0)) {
            case PushManager.ACTION_CLIENT_ID:
                onReceiveClientId(this, intent.getStringExtra(PushManager.EXTRA_CLIENT_ID));
                break;
            case PushManager.ACTION_TRANSMIT:
                onReceiveMessageData(this, new GTTransmitMessage(
                        intent.getStringExtra(PushManager.EXTRA_TASK_ID),
                        intent.getStringExtra(PushManager.EXTRA_MESSAGE_ID),
                        intent.getStringExtra(PushManager.EXTRA_PAYLOAD_ID),
                        intent.getByteArrayExtra(PushManager.EXTRA_PAYLOAD)));
                break;
            // Only client ids and transmission messages are dispatched, so the pid, online-state,
            // command and notification callbacks never run here, while the Getui SDK delivers
            // those events too.
            default:
                break;
        }
    }
}
