package com.yuntongxun.plugin.common.common.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.yuntongxun.plugin.common.RXConfig;

/**
 * Notification builders shared by the plugins.
 */
public class NotificationUtil {

    public static final String TAG = LogUtil.getLogUtilsTag(NotificationUtil.class);

    /**
     * The builder for the app update download progress (before Android 8.0; the caller builds its
     * own channel builder from 8.0 on).
     */
    @SuppressWarnings("deprecation")
    public static Notification.Builder showAppUpdater(Context context, String text, PendingIntent intent) {
        return new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(RXConfig.APP_NAME)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent);
    }
}
