package com.alrevio.ifzxh.sevice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push SDK callbacks through GTIntentService. Only the client id and transmitted payloads
 * lead to action; the other callbacks just log.
 */
public class DemoIntentService extends GTIntentService {
    private static final String TAG = "DemoIntentService";
    private String clientId;

    public DemoIntentService() {
        Log.i(TAG, "DemoIntentService: ppp");
    }

    private SharedPreferences sharedPreferences;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("message", pid + "");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.i(TAG, "onReceiveMessageData: ooo");
        String messageId = msg.getMessageId();
        String taskId = msg.getTaskId();
        String payloadId = msg.getPayloadId();
        byte[] payload = msg.getPayload();
        Log.i("message", "messageId=" + messageId);
        Log.i("message", "taskId=" + taskId);
        Log.i("message", "payloadId=" + payloadId);
        Log.i("message", "payload=" + payload);
        if (payload != null) {
            // The payload bytes are decoded with the platform default charset.
            String data = new String(payload);
            Log.i("message", data + "");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                // getString throws JSONException when "wid" is missing, so MainActivity starts
                // only when the key is present with an empty value.
                String wid = jsonObject.getString("wid");
                if (TextUtils.isEmpty(wid)) {
                    Intent intent1 = new Intent(context, MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service, not
                    // an activity.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showClickActionNotify(Context context, String title,
                                       String text, Intent intent) {
        // Fixed request code 22 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent
        // and replaces its extras with the newest intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 22,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notifyBuidler = new NotificationCompat.Builder(
                context).setSmallIcon(R.mipmap.icon_1).setContentTitle(title)
                .setContentText(text).setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = notifyBuidler.build();
        notify.defaults = Notification.DEFAULT_ALL;
        // The tag and id are the same on every call, so a new notification replaces the previous
        // one instead of stacking.
        notifyMgr.notify("tag", 1, notify);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        clientId = clientid;
        // Empty client ids are not stored, so a previously saved id is kept.
        if (!TextUtils.isEmpty(clientId)) {
            saveUser();
        }
        Log.i(TAG, "onReceiveClientId: " + clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i("message", online + "");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.i("message", cmdMessage + "");
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             GTNotificationMessage gtNotificationMessage) {
    }

    private void saveUser() {
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Log.i(TAG, "saveUser: clientId" + clientId);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("clientId", clientId);
        // commit writes synchronously, so MyApp.clientId is set only after the preference is on
        // disk.
        editor.commit();
        MyApp.clientId = clientId;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The base class handles the intent first. This override only adds logging of the extras.
        super.onHandleIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Log.i("message", "key:" + key + ",value:" + bundle.get(key));
            }
        }
    }
}
