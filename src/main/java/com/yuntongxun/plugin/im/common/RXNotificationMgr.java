/*
 * Posts a notification for one chat session, or a summary of unread chats, built from the stored
 * conversation for a session id. notify picks sound, vibration or lights from the user's settings.
 * It takes the ticker, title, body and tap intent from helpers that treat "rx2", "rx4", "rx_as_"
 * and group sessions specially. It then loads the large icon on an IO thread and builds and posts
 * the notification on the main thread. Android O and later post through a channel named after the
 * package, older versions through build. The session id's hash code is the notification id, so a
 * newer message replaces that session's earlier notification.
 */
package com.yuntongxun.plugin.im.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.MiniAppHelper;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RXNotificationMgr {
    private static final String TAG = "RongXin.RXNotificationMgr";

    public static void notify(final Context context, String content, final String sessionId, boolean isUnread) {
        // Both settings default to on, so a missing preference store gives DEFAULT_ALL.
        boolean isPlaySound = RXNotificationMgr.isPlaySound();
        boolean isShake = RXNotificationMgr.isShake();
        boolean was = false;

        int defaults;
        // Sound and shake map to DEFAULT_ALL, shake only to DEFAULT_VIBRATE, neither to
        // DEFAULT_LIGHTS and sound only to DEFAULT_SOUND. The flag was marks the silent cases so
        // build can keep only their vibration bit.
        if (isPlaySound && isShake) {
            defaults = Notification.DEFAULT_ALL;
        } else if (!isPlaySound) {
            defaults = isShake ? Notification.DEFAULT_VIBRATE : Notification.DEFAULT_LIGHTS;
            was = true;
        } else
            defaults = Notification.DEFAULT_SOUND;

        RXConversation rxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId(sessionId);
        // Without a stored conversation for the session, nothing is posted.
        if(rxConversation ==null){
            return;
        }
        String tickerText;
        String sessionTitle;
        String notifyBody;
        if (isUnread) {
            // The helpers treat content as the sender or session name and append the
            // conversation's own stored content after it.
            tickerText = RXNotificationMgr.getTickerText(context, content, rxConversation);
            sessionTitle = RXNotificationMgr.getContentTitle(context, content, sessionId,rxConversation.getUserData());
            notifyBody = RXNotificationMgr.getContentText(context, content, rxConversation);


        } else {
            // Summary mode first clears every notification of the app. It then shows the app name
            // with a body reading "N contacts sent M messages", for example 2 contacts and 5
            // messages. If no session is unread it stops after the clear, leaving nothing on
            // screen.
            forceCancelNotification();
            tickerText = notifyBody = sessionTitle = RXConfig.APP_NAME;
            int count = DBRXConversationTools.getInstance().getUnreadSessionCount();
            notifyBody = count + "个联系人发来" + IMPluginManager.getUnReadMsgCount() + "条消息";
            if (count <= 0) {
                return;
            }
        }
        PendingIntent pendingIntent = RXNotificationMgr.getPendingIntent(context, sessionId, content,rxConversation.getUserData());
        String headUrl = rxConversation == null ? "" : IMPluginHelper.getHeadUrlbyId(context,rxConversation.getContactId());
        // Final copies let the anonymous Rx callbacks capture these values.
        final String finalNotificationBody = notifyBody;
        final String finalSessionTitle = sessionTitle;
        final String finalTickerText = tickerText;
        final int finalDefaults = defaults;
        final boolean finalWas = was;

        // subscribeOn(Schedulers.io()) runs this map, and so the blocking Glide get(), on an IO
        // thread. The last observeOn hands the bitmap to the main thread, where the notification
        // is built and posted.
        Observable.just(headUrl).map(new Func1<String,Bitmap>(){

            @Override
            public Bitmap call(String s) {
                 return RXNotificationMgr.getLargeBitmap(context, s,rxConversation);
            }
        }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // The unread count is read when posting and passed with the notification to the
                // badge helper.
                int unReadMsgNum = IMPluginManager.getUnReadMsgCount();
                Notification notification;
                // 新版本创建通知渠道
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context
                            .NOTIFICATION_SERVICE);
                    // The channel id is the package name, so all these notifications share one
                    // high-importance channel, which is created again with the same id on each
                    // post.
                    String channelId= context.getPackageName();
                    NotificationChannel mChannel = new NotificationChannel(channelId, context.getResources()
                            .getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(mChannel);
                    int iconId = DemoUtils.getLauncherIcon(context);
                    // A null bitmap from getLargeBitmap falls back to the launcher icon here.
                    // build does the same on older versions.
                    if(bitmap == null){
                        bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
                    }
                    Notification.Builder builder = new Notification.Builder(context, channelId)
                            .setSmallIcon(R.drawable.ytx_notification_small_icon)
                            .setLargeIcon(bitmap)
                            .setContentTitle(finalSessionTitle)
                            .setContentText(finalNotificationBody)
                            .setLights(0xFF00FF00, 300, 1000)
                            .setDefaults(finalDefaults)
                            .setTicker(finalTickerText)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    notification = builder.build();
                }else{
                    // Before O, finalWas makes build keep only the vibration bit of the defaults.
                    notification = RXNotificationMgr.build(context, finalTickerText, finalSessionTitle, finalNotificationBody, pendingIntent, finalDefaults, finalWas, bitmap);

                }
                // 点击后自动清除通知
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // 维护角标值
                BusinessNotification.setAppBadgeCount(context, notification, unReadMsgNum);
                // The same session id gives the same id, so this replaces that session's earlier
                // notification instead of adding another.
                RXNotificationMgr.notify(context, sessionId.hashCode(), notification);

            }
        });

    }

    /**
     * 根据不同的会话获取不同的会话图标
     *
     * @param headUrl
     * @param rxConversation
     */
    private static Bitmap getLargeBitmap(Context context, final String headUrl, RXConversation rxConversation) {
        Bitmap bitmap;
        try {
            // Session ids starting with g or G use the group avatar and "~ytxfa" uses the
            // file-transfer icon. All others load the head URL through Glide, center-cropped to
            // 200x200.
            if(rxConversation.getSessionId().toUpperCase().startsWith("G")){
                bitmap = RongXinPortraitureUtils.getGroupAvatar(context,rxConversation.getSessionId());
            }  else if(rxConversation.getSessionId().equals("~ytxfa")){
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transfer_file_icon);
            }else{
                // get() blocks until Glide finishes, which is why notify calls this on an IO
                // thread. Interruption or a failed load falls back to the launcher icon.
                bitmap = Glide.with(context).load(headUrl).asBitmap().centerCrop().into(200, 200).get();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(context.getResources(),DemoUtils.getLauncherIcon(context));
        } catch (ExecutionException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(context.getResources(), DemoUtils.getLauncherIcon(context));
        }
        return bitmap;
    }
    private static String getTickerText(Context context, String notifyBody, RXConversation rxConversation) {
        String sessionContact;
        // A null conversation gives just the app name. notify never passes null here, since it
        // returns earlier.
        if(rxConversation==null){
            return context.getString(R.string.app_name);
        }else if ("rx2".equals(rxConversation.getSessionId())) {
            sessionContact = context.getString(R.string.ytx_im_monitor_name);
        } else if ("rx4".equals(rxConversation.getSessionId())) {
            sessionContact = context.getString(R.string.ytx_im_atten_dance_name);
        } else if(rxConversation.getSessionId().startsWith("rx_as_")){
            sessionContact = MiniAppHelper.getInstance().parseTitle(rxConversation.getUserData());
        }else {
            sessionContact = notifyBody;
        }
        // For example, the name "Alice" and the stored content "hi" give the ticker "Alice:hi".
        sessionContact +=   ":" + rxConversation.getContent();
        return sessionContact;
    }

    /**
     * Peer chats take the group name, and session ids starting with rx_as_ take the title parsed
     * from userData.
     */
    private static String getContentTitle(Context context, String notifyBody, String sessionId,String userData) {
        if (BackwardSupportUtil.isPeerChat(sessionId)) {
           return getChatroomTitle(context, sessionId);
        } else if ("rx2".equals(sessionId)) {
            return context.getString(R.string.str_monitor_message);
        } else if ("rx4".equals(sessionId)) {
            return context.getString(R.string.ytx_im_atten_dance_name);
        } else {
            // Other sessions use the content argument as the name, or the parsed title for rx_as_.
            // The overload turns a null result into the app name.
            String title = notifyBody;
            if(sessionId.startsWith("rx_as_")){
                title = MiniAppHelper.getInstance().parseTitle(userData);
            }
           return getContentTitle(context, title );
        }
    }

    private static String getContentTitle(Context context, String notifyBody) {
        if (notifyBody == null) {
            return context.getResources().getString(R.string.app_name);
        }
        return notifyBody;
    }

    private static String getChatroomTitle(Context context, String id) {
        ECGroup ecGroup = DBECGroupTools.getInstance().getECGroup(id);
        // A group missing from the local table, or one with an empty name, gets the generic
        // chatroom string.
        if (ecGroup != null && !BackwardSupportUtil.isNullOrNil(ecGroup.getName())) {
            return ecGroup.getName();
        }
        return context.getString(R.string.ytx_chatroom_name);
    }


    private static String getContentText(Context context, String notifyBody, RXConversation rxConversation) {
        if (rxConversation == null) {
            return "";
        }
        String name;
        if ("rx2".equals(rxConversation.getSessionId())) {
            name = context.getString(R.string.ytx_im_monitor_name);
        } else if ("rx4".equals(rxConversation.getSessionId())) {
            return context.getString(R.string.ytx_im_atten_dance_name);
        } else if(rxConversation.getSessionId().startsWith("rx_as_")){
            name = MiniAppHelper.getInstance().parseTitle(rxConversation.getUserData());
        }else{
            name = notifyBody;
        }
        // With more than one unread message, ytx_notify_content is filled with the count and name,
        // and ":" plus the content is appended. For example, 3 and "Alice" are followed by ":hi".
        // With one or no unread message, only the content is shown.
        if (rxConversation.getUnreadCount() > 1) {
            return context.getString(R.string.ytx_notify_content, new Object[]{
                    rxConversation
                            .getUnreadCount(), name
            }) + ":" + rxConversation.getContent();
        } else {
            return rxConversation.getContent();
        }
    }


    private static boolean isShake() {
        SharedPreferences preferences = ECPreferences
                .getSharedPreferences();
        // No preference store, or no saved value, both count as enabled.
        if (preferences == null) {
            return true;
        }
        return preferences.getBoolean(ECPreferenceSettings
                .SETTINGS_NEW_MSG_SHAKE.getId(), true);
    }

    private static boolean isPlaySound() {
        SharedPreferences preferences = ECPreferences
                .getSharedPreferences();
        if (preferences == null) {
            return true;
        }
        return preferences.getBoolean(ECPreferenceSettings
                .SETTINGS_NEW_MSG_SOUND.getId(), true);
    }

    private static PendingIntent getPendingIntent(Context context, String sessionId, String notifyBody,String userData) {
        Intent notificationIntent = new Intent();
        // 35 is the request code for every target except ordinary chats. Those use the session
        // id's hash code, so each chat keeps its own PendingIntent.
        int MSG_REQUEST = 35;
        String ACTION_FROM_NOTIFY_ATTEN_DANCE = "spped_atten_dance_notice";
        if ("rx2".equals(sessionId)) {
            notificationIntent.setClassName(context, "com.yuntongxun.plugin.monitor.MonitorMessageListActivity");
        } else if ("rx4".equals(sessionId)) {
            // The attendance notice opens the launcher with a boolean extra. CLEAR_TOP with
            // SINGLE_TOP reuses a launcher already on top, and FLAG_ONE_SHOT lets the intent be
            // sent only once.
            DoubleTapFilter.clear();
            notificationIntent.setClassName(context, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
            notificationIntent.putExtra(ACTION_FROM_NOTIFY_ATTEN_DANCE,true);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return PendingIntent.getActivity(context, 35, notificationIntent,  PendingIntent.FLAG_ONE_SHOT);
        } else if(sessionId.startsWith("rx_as_")){
            // Two rx_as_ sessions share this component and code 35, so the later notification's
            // appname and appaccount replace the ones the earlier notification will deliver.
            notificationIntent.setClassName(context, "com.yuntongxun.plugin.workstore.ui.miniapp.MiniAppMsgListActivity");
            notificationIntent.putExtra("appname", MiniAppHelper.getInstance().parseTitle(userData));
            notificationIntent.putExtra("appaccount", sessionId);
        } else {
            notificationIntent.setClass(context, ChattingActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("recipients", sessionId);
            notificationIntent.putExtra("contact_user", notifyBody);
            MSG_REQUEST = sessionId.hashCode();
        }
        // Request code 35 (the session id's hash code for chats) with FLAG_UPDATE_CURRENT: an existing
        // matching PendingIntent gets these extras instead of a new one being created. Extras are
        // not part of the match.
        return PendingIntent.getActivity(context, MSG_REQUEST, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param ticker
     * @param title
     * @param content
     * @param contentIntent
     * @param defaults
     * @param onlyShake
     * @param largeIcon
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static Notification build(Context context, String ticker, String title, String content, PendingIntent contentIntent, int defaults, boolean onlyShake, Bitmap largeIcon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(content);
        int iconId = DemoUtils.getLauncherIcon(context);
        builder.setSmallIcon(R.drawable.ytx_notification_small_icon);
        // 设置闪光
        builder.setLights(0xFF00FF00, 300, 1000);
        builder.setContentIntent(contentIntent);
        // Masking keeps only the vibration bit. DEFAULT_VIBRATE stays 2, while DEFAULT_LIGHTS (4)
        // & 2 gives 0, so a setting that was lights only posts with no defaults.
        if (onlyShake) {
            defaults = defaults & Notification.DEFAULT_VIBRATE;
        }
        LogUtil.d(TAG, "defaults flag " + defaults);
        builder.setDefaults(defaults);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));
        }
        return builder.build();
    }

    public static void notify(Context context, int id, Notification notification) {
        // A null context is ignored. Otherwise, posting with an id already shown replaces that
        // notification.
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

    public static void forceCancelNotification() {
        // Uses the application context, so no caller context is needed. cancelAll removes every
        // notification this app has posted, not only chat ones.
        NotificationManager notificationManager = (NotificationManager) RongXinApplicationContext
                .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancelAll();
    }
}
