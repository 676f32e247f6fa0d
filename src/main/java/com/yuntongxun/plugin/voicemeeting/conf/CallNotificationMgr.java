/*
 * Posts and removes the single ongoing notification shown while a voice or video meeting runs.
 * showMeetingNotification builds an intent whose action picks voice or video, wraps it in a
 * PendingIntent and posts the result of build under id 1. cancelNotification removes that same id,
 * so the two methods must keep the id in step.
 */
package com.yuntongxun.plugin.voicemeeting.conf;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.voicemeeting.R;

public class CallNotificationMgr {

	public final static String ACTION_VOICE_MEETING = "com.yuntongxun.plugin.videomeeting.intent.ACTION_VOICE_MEETING";
	public final static String ACTION_VIDEO_MEETING = "com.yuntongxun.plugin.videomeeting.intent.ACTION_VIDEO_MEETING";

	/**
	 * The notification is ongoing and not auto-cancelled, so it stays until cancelNotification
	 * runs, and tapping it fires piAutoLogin. Notification.Builder.build needs API 16, which is
	 * why the method carries this annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	static Notification build(Context context, final String ticker, final String title, final String text,
							  final PendingIntent piAutoLogin) {
		Notification.Builder notiBuilder = new Notification.Builder(context);
		notiBuilder.setAutoCancel(false);
		notiBuilder.setTicker(ticker);
		notiBuilder.setContentTitle(title);
		notiBuilder.setContentText(text);
		notiBuilder.setSmallIcon(DemoUtils.getLauncherIcon(context));
		notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DemoUtils.getLauncherIcon(context)));
		notiBuilder.setContentIntent(piAutoLogin);
		notiBuilder.setOngoing(true);

		return notiBuilder.build();
	}

	public static void showMeetingNotification(Context context, boolean isVoiceMeeting) {
		if (null == context) {
			return;
		}

		try {
			NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			String ticker = context.getString(R.string.meeting_notification_msg);
			Intent intent = new Intent();

			if (isVoiceMeeting) {
				intent.setAction(ACTION_VOICE_MEETING);
			} else {
				intent.setAction(ACTION_VIDEO_MEETING);
			}

			// The PendingIntent starts an activity from outside any task, which needs
			// FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP closes any activities stacked above an existing
			// instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Voice and video intents differ by action, so each gets its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes an existing one of the same kind.
			PendingIntent pi = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notifyMgr.notify(1, build(context, ticker, context.getString(R.string.app_name), ticker, pi));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void showMeetingNotification(Context context) {
		showMeetingNotification(context, true);
	}

	public static void cancelNotification(Context context) {
		if (null == context) {
			return;
		}

		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.cancel(1);
	}

}
