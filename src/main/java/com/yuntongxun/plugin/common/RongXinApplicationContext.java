package com.yuntongxun.plugin.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Process;

import java.util.List;

/**
 * Holds the application context for the plugins, with the app's package, version and process
 * facts. Broadcasts sent here stay inside the app.
 */
public class RongXinApplicationContext {

    private static Context sContext;

    public static void setContext(Context context) {
        // Kept as the application context, so a service or activity handed in is not leaked.
        sContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return true in the main process, whose name is the package name; false in the ":push" and
     * ":daemon" processes.
     */
    public static boolean isAppProcess() {
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return sContext.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static void sendBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(Intent intent) {
        if (sContext == null || intent == null) {
            return;
        }
        intent.setPackage(sContext.getPackageName());
        sContext.sendBroadcast(intent);
    }
}
