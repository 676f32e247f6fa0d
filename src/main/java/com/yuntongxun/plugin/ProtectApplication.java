/*
 * Decides which background processes the app keeps alive and starts that mechanism once, at the
 * earliest point the application gets a context. The constructor builds a WatchClient from
 * getDaemonConfigurations(), which may be null. attachBaseContext then hands the base context to
 * that client and finally calls the attachBaseContextByDaemon hook that subclasses may override.
 * The configuration pairs each process name with a service and receiver class, and subclasses can
 * change the process-name prefix by overriding getAppPackageName.
 */
package com.yuntongxun.plugin;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.yuntongxun.plugin.watch.IWatchClient;
import com.yuntongxun.plugin.watch.WatchClient;
import com.yuntongxun.plugin.watch.WatchConfigurations;
import com.yuntongxun.plugin.watch.core.EmptyReceiver;
import com.yuntongxun.plugin.watch.core.NoneReceiver;
import com.yuntongxun.plugin.watch.core.NoneService;
import com.yuntongxun.plugin.watch.core.ResidentService;

public class ProtectApplication extends MultiDexApplication {

    private IWatchClient mDaemonClient;
    /**
     * Guards attachBaseContext so the base context is attached and the client started at most once
     * per instance.
     */
    private boolean mHasAttachBaseContext = false;

    public ProtectApplication() {
        // Runs during construction, before any subclass fields are assigned, so overrides of
        // getDaemonConfigurations and getAppPackageName must not read their own instance fields.
        mDaemonClient = new WatchClient(getDaemonConfigurations());
    }

    protected WatchConfigurations getDaemonConfigurations() {
        // Only API levels 21 to 23 pass this check: SDK 20 (KITKAT_WATCH) or 24 (N) returns null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 5.0以下和7.0以上不进行保活
            return null;
        }

        // Devices whose manufacturer string matches this value also get no configuration.
        if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            return null;
        }
        // The process name is the package prefix plus a suffix, e.g.
        // "com.yuntongxun.plugin.common:push" with the default prefix.
        WatchConfigurations.DaemonConfiguration configuration1 = new WatchConfigurations.DaemonConfiguration(
                getAppPackageName() + ":push",
                ResidentService.class.getCanonicalName(),
                EmptyReceiver.class.getCanonicalName());
        WatchConfigurations.DaemonConfiguration configuration2 = new WatchConfigurations.DaemonConfiguration(
                getAppPackageName() + ":daemon",
                NoneService.class.getCanonicalName(),
                NoneReceiver.class.getCanonicalName());
        // The third slot is deliberately passed as null.
        WatchConfigurations.DaemonConfiguration configuration3 = null;
        return new WatchConfigurations(configuration1, configuration2, configuration3);
    }

    @Override public final void attachBaseContext(Context base) {
        if (mHasAttachBaseContext) {
            return;
        }
        mHasAttachBaseContext = true;
        super.attachBaseContext(base);
        // The daemon client is started after super.attachBaseContext, so the context is already
        // attached when the client receives it.
        mDaemonClient.onAttachBaseContext(base); // 启动保护
        attachBaseContextByDaemon(base);
    }

    /**
     * Hook for subclasses, called once after the daemon client has been started.
     */
    public void attachBaseContextByDaemon(Context base){}

    protected String getAppPackageName() {
        return "com.yuntongxun.plugin.common";
    }
}
