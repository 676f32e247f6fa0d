/*
 * Posts, updates and cancels the ongoing-call notification. The context-based show method builds a
 * notification that the user cannot dismiss, carrying a voice or video "talking" message, and
 * tapping it reopens the call screen through an implicit intent action. That method always posts
 * under id 1, which cancelNotification(Context) removes; the id-based variants post or cancel any
 * given id through the application context.
 */
package com.yuntongxun.plugin.voip;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;

public class CallNotificationMgr {

    /**
     * 显示或更新电话正在通讯的提醒Notification通知
     * @param context 上下文引用
     * @param id  需要显示或更新的内容
     * @param callType 提示的类型
     */
    public static void showCallingNotification(Context context, String id, ECVoIPCallManager.CallType callType) {
        if(context == null) {
            return;
        }
        try {
            NotificationManager notifyMgr = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The callee id becomes the title, while the talking message is used for both the
            // ticker and the body text.
            String content = context.getString(callType == ECVoIPCallManager.CallType.VIDEO ? R.string.voip_video_is_talking_tip : R.string.voip_voice_is_talking_tip);

            Intent resultIntent = new Intent("com.yuntongxun.rongxin.intent.ACTION_VOICE_CALL");
            // NEW_TASK is required when the context may not be an activity; CLEAR_TOP brings an
            // existing call screen forward instead of stacking a new one.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The app_name resource id serves as the request code. FLAG_UPDATE_CURRENT makes
            // repeated calls reuse and refresh one PendingIntent.
            PendingIntent pIntent = PendingIntent.getActivity(context, R.string.app_name, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = build(context, content, id, content, pIntent);
            notifyMgr.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示或更新电话正在通讯的提醒Notification通知
     */
    public static void showCallingNotification(final int noteId, Notification notification) {
        Context context = RongXinApplicationContext.getContext();
        if(context == null) {
            return;
        }
        try {
            NotificationManager notifyMgr = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyMgr.notify(noteId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消电话正在通讯的提醒Notification
     */
    public static void cancelNotification(int noteId) {
        Context context = RongXinApplicationContext.getContext();
        if(context == null) {
            return ;
        }
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(noteId);
    }

    public static void cancelNotification(Context context) {
        if (context == null) {
            return;
        }

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(1);
    }

    /**
     * With ongoing true and auto-cancel false, neither swiping nor tapping removes the
     * notification; it stays until one of the cancel methods runs.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static Notification build(Context context, String ticker, String contentTitle, String contentText, PendingIntent pendingIntent) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(false);
        builder.setTicker(ticker);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ytx_notification_small_icon);
        // The large icon is decoded from the app's launcher icon each time a notification is
        // built.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DemoUtils.getLauncherIcon(context)));
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        return builder.build();
    }
    
}
