/*
 * Builds a small notification, titled with the app name and carrying the launcher icon, for a
 * service running in the foreground. On Android 8 and later it first registers a lowest-importance
 * channel and builds on it, since those releases need a channel for each notification.
 */
package com.yuntongxun.plugin.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.yuntongxun.plugin.common.common.utils.DemoUtils;

/**
 * Builds the quiet notification that a service shows while it runs in the foreground.
 */
public class NotificationUtil {

    private static final String CHANNEL_SERVICE = "rongxin_service";

    public static Notification getChannelNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_SERVICE,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            // Creating a channel whose id already exists does not duplicate it, so this can run on
            // each call.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_SERVICE);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(DemoUtils.getLauncherIcon(context))
                .setContentTitle(context.getString(R.string.app_name))
                .setAutoCancel(true)
                .build();
    }
}
