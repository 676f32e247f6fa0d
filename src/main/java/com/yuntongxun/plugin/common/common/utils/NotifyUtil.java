/*
 * Wraps NotificationManager for a single notification id fixed at construction.
 * notify_normal_singline builds a notification and posts it under that id, replacing whatever was
 * shown under it, and clear removes it. From Android 8.0 on, it first creates the channel and
 * builds against it.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Posts and clears one notification (by its id).
 */
public class NotifyUtil {

    /**
     * Every instance posts through this one channel id, whatever its notification id.
     */
    private static final String CHANNEL_ID = "rongxin_notify";

    private final Context mContext;
    private final int mNotifyId;
    private final NotificationManager mManager;

    public NotifyUtil(Context context, int notifyId) {
        mContext = context;
        mNotifyId = notifyId;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A one-line notification that opens pendingIntent and clears itself when tapped, with
     * sound, vibration and light as asked.
     */
    @SuppressWarnings("deprecation")
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker,
                                       String title, String content, boolean sound, boolean vibrate, boolean lights) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel id only updates its name, so the latest title
            // becomes the channel name shown in the system settings.
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        // The flags combine by OR. For example, sound plus lights gives
        // DEFAULT_SOUND|DEFAULT_LIGHTS, while all false leaves 0, which means no default sound,
        // vibration or light.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaults);
        mManager.notify(mNotifyId, builder.build());
    }

    public void clear() {
        mManager.cancel(mNotifyId);
    }
}
