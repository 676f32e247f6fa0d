/*
 * Runs the SDK as an Android service and builds its core once per process. initCore sets the
 * application context, makes a dispatcher on its own handler, starts the core, hands the core's
 * control manager and start-up error to the dispatcher, then keeps both objects in static fields.
 * onCreate, onBind and ECDevice.initial all go through initCore, so whichever runs first does the
 * work and the others get the same dispatcher.
 */
package com.yuntongxun.ecsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.yuntongxun.ecsdk.core.ECClientServiceImpl;
import com.yuntongxun.ecsdk.core.network.YuntxAutoAuth;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.CCPHandler;

/**
 * The SDK service. Its core (dispatcher, native layer, feature stubs) is built once per process,
 * by the service or by ECDevice.initial, whichever comes first.
 */
public class ECClientService extends Service {

    /**
     * Shared by every caller in the process; null until initCore first finishes.
     */
    private static ECClientServiceImpl sCoreService;
    private static YuntxAutoAuth sDispatcher;

    public static ECClientServiceImpl getCoreService() {
        return sCoreService;
    }

    static synchronized YuntxAutoAuth initCore(Context context) {
        // Later calls, including ones that waited on the synchronized lock, return the dispatcher
        // already built instead of making a second core.
        if (sDispatcher != null) {
            return sDispatcher;
        }
        YuntxPushCore.setContext(context.getApplicationContext());
        YuntxAutoAuth dispatcher = new YuntxAutoAuth(new CCPHandler("ECClientService"));
        YuntxPushCore.setAutoAuth(dispatcher);
        ECClientServiceImpl core = new ECClientServiceImpl();
        core.initialize(context.getApplicationContext());
        // Must come after initialize, because the control manager and the start-up error come from
        // the started core.
        dispatcher.setCoreControlManager(core.getCoreControlManager());
        dispatcher.setInitException(core.getInitControlManagerError());
        sCoreService = core;
        sDispatcher = dispatcher;
        return dispatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initCore(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // CoreServiceHelper starts this service with startForegroundService from O on, which
            // must be answered by startForeground soon after.
            NotificationChannel channel = new NotificationChannel("ec_client_service",
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // The notification id passed to startForeground must not be 0, so 1 is used.
            startForeground(1, new Notification.Builder(this, channel.getId())
                    .setSmallIcon(getApplicationInfo().icon).build());
        }
        // The system recreates the service after killing it, and onCreate then builds the core
        // again in the new process.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The dispatcher is itself the binder, so a client that binds gets the same object that
        // initCore returns.
        return initCore(this);
    }
}
