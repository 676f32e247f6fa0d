/*
 * On attach, the current process's name is found by matching Process.myPid() against the running
 * processes that ActivityManager lists, then compared with the two configured process names. In
 * the persistent process the assistant's service is started, in the assistant's process the
 * persistent one's, and in any other process nothing happens. The service is addressed by an
 * explicit component in this app's own package, so its name must be a class declared there. A null
 * context, a missing configuration or an unknown process name ends the call early.
 */
package com.yuntongxun.plugin.watch;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

/**
 * Starts the watch processes: in each of the two configured processes it starts the other's
 * service, so that either restarts the other. A null configuration watches nothing.
 */
public class WatchClient implements IWatchClient {

    private static final String TAG = "WatchClient";
    private final WatchConfigurations mConfigurations;

    public WatchClient(WatchConfigurations configurations) {
        mConfigurations = configurations;
    }

    @Override
    public void onAttachBaseContext(Context base) {
        if (mConfigurations == null || base == null) {
            return;
        }
        String processName = getProcessName(base);
        WatchConfigurations.DaemonConfiguration persistent = mConfigurations.PERSISTENT_CONFIG;
        WatchConfigurations.DaemonConfiguration assistant = mConfigurations.DAEMON_ASSISTANT_CONFIG;
        if (persistent == null || assistant == null || processName == null) {
            return;
        }
        if (processName.equals(persistent.PROCESS_NAME)) {
            startService(base, assistant);
        } else if (processName.equals(assistant.PROCESS_NAME)) {
            startService(base, persistent);
        }
    }

    /**
     * Any exception, including one thrown by startService, is only logged with the service name,
     * so onAttachBaseContext never throws from here.
     */
    private void startService(Context context, WatchConfigurations.DaemonConfiguration configuration) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), configuration.SERVICE_NAME));
            context.startService(intent);
        } catch (Exception e) {
            Log.w(TAG, "start " + configuration.SERVICE_NAME + " failed: " + e.getMessage());
        }
    }

    private String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
