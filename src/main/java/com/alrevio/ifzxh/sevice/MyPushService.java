/*
 * Does nothing when started except return START_STICKY, which asks the system to recreate the
 * service after killing it. onBind returns null, so clients cannot bind to it.
 */
package com.alrevio.ifzxh.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：MyApp 把它交给 PushManager.initialize，由推送 SDK 启动，保持推送进程常驻。
 */
public class MyPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
