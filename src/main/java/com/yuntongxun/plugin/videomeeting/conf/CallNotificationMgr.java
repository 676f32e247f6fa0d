/*
 * Posts and removes the ongoing notification shown while a meeting runs. showMeetingNotification
 * builds an intent whose action selects the voice or video meeting screen, wraps it in a
 * PendingIntent and posts the notification from build under id 2. cancelNotification removes that
 * same id, so each new show replaces the previous entry.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.videomeeting.R;

public class CallNotificationMgr {


    public static final String ACTION_VOICE_MEETING = "com.yuntongxun.plugin.videomeeting.intent.ACTION_VOICE_MEETING";

    public static final String ACTION_VIDEO_MEETING = "com.yuntongxun.plugin.videomeeting.intent.ACTION_VIDEO_MEETING";


    /**
     * 显示通话中通知栏
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static Notification build(Context context, String ticker, String title, String text, PendingIntent contentIntent) {
        // Notification.Builder.build requires API 16, which the annotation marks; the launcher
        // icon serves as both the small and the large icon.
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(false);// 点击后通知不消失
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(DemoUtils.getLauncherIcon(context));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                DemoUtils.getLauncherIcon(context)));
        builder.setContentIntent(contentIntent);
        // Being ongoing, together with auto cancel turned off, keeps the entry in place until
        // cancelNotification removes it.
        builder.setOngoing(true);
        Notification notification = builder.build(); // 适用于api 16 之上
        return notification;
    }

    /**
     * 显示通知栏
     */
    public static void showMeetingNotification(Context context, boolean isVoip) {
        // A null context is ignored; other failures are caught below and only printed.
        if(context == null) {
            return;
        }
        try {
            NotificationManager systemService = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String ticker = context.getString(R.string.voip_meeting_is_talking_tip);
            Intent intent = new Intent();
            if(isVoip) {
                intent.setAction(ACTION_VOICE_MEETING);
            }else{
                intent.setAction(ACTION_VIDEO_MEETING);
            }
            // NEW_TASK lets a non-activity context start the activity, and CLEAR_TOP reuses an
            // instance already in the task by clearing what sits above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The differing actions keep the voice and video PendingIntents distinct despite the
            // shared request code, and FLAG_UPDATE_CURRENT updates an existing one instead of
            // creating another.
            PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name,intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 点击可以显示状态或者提示
            Notification notify = build(context, ticker, context.getString(R.string.app_name),
                    ticker, contentIntent);
            systemService.notify(2, notify);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to the voice meeting action.
     */
    public static void showMeetingNotification(Context context) {
        showMeetingNotification(context, true);
    }

    /**
     * 取消通知栏
     */
    public static void cancelNotification(Context context) {
        if(context == null) {
            return;
        }
        NotificationManager systemService = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Must use the same id as showMeetingNotification for the cancel to match.
        systemService.cancel(2);
    }


}
