package com.yuntongxun.plugin.watch.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of a watch process; it stays started so the process lives.
 */
public class NoneService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
