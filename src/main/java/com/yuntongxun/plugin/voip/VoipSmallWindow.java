/*
 * Drives the minimized call UI, turning each state event from onVoipEvent into an ongoing
 * notification refreshed by a 5-second timer, a floating video window added through WindowManager,
 * or a voice mini bar with a running clock, and removing them all when the call is released or
 * fails. Each new view first goes through removeSmallView, which stops both timers, cancels
 * notification 40 and dismisses the mini bar, so one set of timers and views exists at a time. The
 * floating window's position is stored on the call service when it is removed and reused when it
 * is added again. A wake lock taken in the constructor is held until unInit.
 */
package com.yuntongxun.plugin.voip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.VoipWarningDialog;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.view.BaseSmallView;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.plugin.phonemeeting.conf.PermissionUtil;

import java.util.Locale;

/**
 * VOIP缩小界面UI管理类
 */
class VoipSmallWindow implements AbstractVoip {

	public static final String TAG = "RongXin.VoipSmallWindow";
	private String mUserName;
	private boolean mOutCall = false;
	private boolean mVideoCall = false;
	/**
	 * Starts at -1 so the first event always differs from it and is acted on.
	 */
	private int mStatus = -1;
	private ECCaptureView mCaptureView;

	/**
	 * Call start in seconds since the epoch; -1 means unknown, and the timer text then shows 0:00.
	 */
	private long mTime = -1;
	private PowerManager.WakeLock mWakeLock;
	private BaseSmallView mBaseSmallView;

	/**
	 * The window states are 259, 260, 261 and 262 (0x100 | 6); they share one switch with
	 * CallService.CallEntry codes, and Java rejects duplicate case labels, so these values must
	 * stay distinct from those codes.
	 */
	static final int STATE_SHOW_NOTIFY = 259; // 显示通知栏
	// 显示视频悬浮框
	static final int STATE_SHOW_VIDEO_WINDOW = STATE_SHOW_NOTIFY + 1; // 显示视频悬浮框

	// 显示语音悬浮条
	static final int STATE_SHOW_VOICE_WINDOW = STATE_SHOW_VIDEO_WINDOW + 1;
	// 移除悬浮界面
	private static final int STATE_REMOVE_WINDOW = 0x100 | 6;

	/**
	 * mTimerUpdate refreshes the mini bar text each second; mTimerUpdateNotify refreshes the
	 * notification every 5 seconds.
	 */
	private ECTimerHandler mTimerUpdate;
	private ECTimerHandler mTimerUpdateNotify;

	VoipSmallWindow(String name, boolean outCall, boolean videoCall) {
		mUserName = name;
		mOutCall = outCall;
		mVideoCall = videoCall;
		final Context context = RongXinApplicationContext.getContext();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on during the call, and ON_AFTER_RELEASE keeps
		// it on briefly after unInit releases the lock.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
		mWakeLock.acquire();
	}

	private void showSmallWindow(int reason, int state) {
		// A repeated state returns early, so the notification, window or timers are not rebuilt.
		if (mStatus == state) {
			LogUtil.d(TAG, "state unchange");
			return;
		}
		mStatus = state;
		switch (mStatus) {
		case STATE_SHOW_NOTIFY:
		case CallService.CallEntry.STATE_PROCEEDING:
		case CallService.CallEntry.STATE_ALERTING:
		case CallService.CallEntry.STATE_CALL_TO_DIRECT:
			// The old notify timer is stopped first, because breathEffectNotify with delay true
			// creates a new one and the old one would otherwise keep firing.
			if (mTimerUpdateNotify != null) mTimerUpdateNotify.stopTimer();
			String ticker = getTicker();
			breathEffectNotify(ticker, ticker, "", true);
			// Reports this object to the call service with the constant 2.
			Voip.getCallService().onVoipUICreated(this, 2);
			break;
		case STATE_SHOW_VIDEO_WINDOW:
			showVideoTalking();
			LogUtil.d(TAG, "showVideoTalking");
			break;
		case STATE_SHOW_VOICE_WINDOW:
			showVoiceTalking();
			LogUtil.d(TAG, "showVoiceTalking");
			break;
		case STATE_REMOVE_WINDOW:
			removeSmallView();
			break;
		// 通话结束
		case CallService.CallEntry.STATE_RELEASED:
		case CallService.CallEntry.STATE_FAILED:
			// 呼出失败首先显示失败原因

			if (state == CallService.CallEntry.STATE_FAILED) {
				// A failure shows the reason mapped from the reason code; a normal release first
				// stores the call record, then shows the hang-up tip.
				showMsg(CallFailReason.getCallFailReason(reason));
			} else {
				// 插入通话记录
				Voip.getCallService().insertCallRecord();
				showMsg(R.string.voip_shutdown_tip);
			}
			Voip.getMiniWindow().setText(RongXinApplicationContext.getContext().getString(R.string.voip_call_over));
			removeSmallView();
			// 会话结束
			CustomWbssManager.getInstance().release();
			break;
		}
	}

	private String getTicker() {
		if (!Voip.getCallService().isVideoCall()) {
			return RongXinApplicationContext.getContext().getString(R.string.voip_voice_is_talking_tip);
		} else {
			return RongXinApplicationContext.getContext().getString(R.string.voip_video_is_talking_tip);
		}
	}

	/**
	 * 在Notification栏显示一个呼吸灯效果,每隔约5秒闪烁一次
	 *
	 * @param username
	 *            通知栏标题
	 * @param talking
	 *            通知栏内容
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void breathEffectNotify(final String ticker, final String username, final String talking, boolean delay) {
		// With delay true, a repeating 5-second timer calls back here with delay false and appends
		// a space on odd ticks, so the ticker changes: tick 1 gives "text ", tick 2 gives "text".
		// It always builds from the original ticker, so spaces never pile up.
		LogUtil.d(TAG, "breathEffect " + delay);
		if (delay) {
			mTimerUpdateNotify = new ECTimerHandler(new ECTimerHandler.CallBack() {
				private int mCount = 0;

				@Override
				public boolean onTimerExpired() {
					mCount++;
					StringBuilder builder = new StringBuilder(ticker);
					if (mCount % 2 == 1) {
						builder.append(" ");
					} else {
						builder.append("");
					}
					breathEffectNotify(builder.toString(), username, talking, false);
					return true;
				}
			}, true);
			// 每隔约5秒闪烁一次
			mTimerUpdateNotify.startTimer(5 * 1000);
		}
		Intent intent = new Intent();
		intent.setClass(RongXinApplicationContext.getContext(), VoipVideoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Voip_User", mUserName);
		intent.putExtra("Voip_Outcall", mOutCall);
		intent.putExtra("Voip_VideoCall", mVideoCall);
		// Request code 40 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
		// on each refresh.
		PendingIntent pi = PendingIntent.getActivity(RongXinApplicationContext.getContext(), 40, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(RongXinApplicationContext.getContext());
		builder.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(username)
				.setContentText(talking)
				.setSmallIcon(R.drawable.ytx_notification_small_icon)
				.setLargeIcon(BitmapFactory.decodeResource(RongXinApplicationContext.getContext().getResources(), DemoUtils.getLauncherIcon()))
				.setContentIntent(pi)
				.setOngoing(true);
		// Every post uses id 40, so each refresh replaces the same notification, and
		// cancelNotification(40) removes it.
		CallNotificationMgr.showCallingNotification(40, builder.getNotification());
	}

	/**
	 * 销毁小界面
	 */
	private void removeSmallView() {
		LogUtil.d(TAG, "removeSmallView");
		if (mBaseSmallView != null) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) mBaseSmallView.getLayoutParams();
			// 移除或者更新界面时,保存坐标
			Voip.getCallService().mPoint = new Point(params.x, params.y);
			final WindowManager wm = (WindowManager) RongXinApplicationContext.getContext().getSystemService(Context.WINDOW_SERVICE);
			mBaseSmallView.uninit();
			// removeView throws IllegalArgumentException for a view that is not attached, for
			// example after a failed addView; catching it lets the timer and notification cleanup
			// below still run.
			try {
				// 移除界面
				wm.removeView(mBaseSmallView);
			} catch (IllegalArgumentException e) {
				LogUtil.e(TAG, "remove failed" + e.getMessage());
			}
			mBaseSmallView = null;
		}
		if (mTimerUpdate != null) {
			mTimerUpdate.stopTimer();
		}
		if (mTimerUpdateNotify != null) {
			mTimerUpdateNotify.stopTimer();
		}
		// 取消通知栏通知
		CallNotificationMgr.cancelNotification(40);
		// 消除语音提示条
		Voip.getMiniWindow().dismiss();
	}

	/**
	 * UI全屏过度到视频小窗口
	 */
	private void showVideoTalking() {
		Context context = RongXinApplicationContext.getContext();
		if (context == null) return;
		boolean permited = PermissionUtil.getAppOps(context);
		// A missing overlay permission only shows a warning; the code goes on, and a failing
		// addView is caught later.
		if (!permited) {
			VoipWarningDialog.showWarningDialog(context);
			LogUtil.e(TAG, "showVideoTalking, permission denied");
		}

		// 移除上一个悬浮框，并显示新的
		removeSmallView();
		// 0.7476636 is the width-to-height ratio of the video window.
		mBaseSmallView = new RongXinSmallView(context, 0.7476636F);
		mBaseSmallView.setCaptureView(mCaptureView);
		final WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = systemService.getDefaultDisplay();
		int distance = BackwardSupportUtil.px2dip(context, 7);
		// Height is a fifth of the display height plus px2dip(7), and width is height times the
		// ratio plus the same margin; e.g. a 1920-pixel display with px2dip giving 2 yields height
		// 386 and width (int)(288.6 + 2) = 290.
		int height = (d.getHeight() / 5) + distance;
		int width = (int) (height * 0.7476636F + BackwardSupportUtil.px2dip(context, 7));
		mBaseSmallView.setWindowSize(width, height);
		mBaseSmallView.setOnClickListener(mOnClickListener);
		Point size = new Point(width, height);
		addViewToWindowManager(systemService, context, size);
		String talking = RongXinApplicationContext.getContext().getString(R.string.voip_video_is_talking_tip);
		// The notification is posted after addViewToWindowManager, because that method cancels
		// notification 40; posting it earlier would remove it at once.
		breathEffectNotify(talking, mUserName, talking, false);
		Voip.getCallService().onVoipUICreated(this, 2);
	}

	@SuppressLint("NewApi")
	private void addViewToWindowManager(WindowManager wm, Context context, Point size) {
		LogUtil.d(TAG, "addViewToWindowManager");
		// Adding the window stops both timers and cancels the notification, so callers that want
		// one must post it afterwards.
		if (mTimerUpdateNotify != null) {
			mTimerUpdateNotify.stopTimer();
		}

		if (mTimerUpdate != null) {
			mTimerUpdate.stopTimer();
		}

		CallNotificationMgr.cancelNotification(40);

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; earlier
		// versions use TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		// 不获取焦点，窗口外的触摸事件传递给后面的窗口
		params.format = PixelFormat.RGBA_8888;
		// With these flags the window never takes key focus, and touches outside it reach the
		// windows behind.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		params.gravity = Gravity.LEFT | Gravity.TOP;

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		params.width = size.x;
		params.height = size.y;
		CallService holder = Voip.getCallService();
		// On first show the window goes to the top-right corner; e.g. a 1080-pixel-wide screen, a
		// 290-pixel window and padding 2 give x = 788, y = 2.
		if (holder.mPoint == null) {
			int padding = BackwardSupportUtil.px2dip(context, 5);
			params.x = dm.widthPixels - params.width - padding;
			params.y = padding;
		} else {
			params.x = holder.mPoint.x;
			params.y = holder.mPoint.y;
		}
		try {
			// Failures such as a denied overlay permission are only logged; mBaseSmallView stays
			// set and removeSmallView later handles the unattached view.
			wm.addView(mBaseSmallView, params);
		} catch (Exception e) {
			LogUtil.e(TAG, "addViewToWindowManager failed: " + e.getMessage());
		}
	}

	/**
	 * 显示语音悬浮框
	 */
	private void showVoiceTalking() {
		Context context = RongXinApplicationContext.getContext();
		if (context == null) return;
		// 通话开始时间，单位为秒
		if (mTime == -1) mTime = System.currentTimeMillis() / 1000L;
		final ECVoIPSetupManager manager = ECDevice.getECVoIPSetupManager();
		// The hint is shown only when the loudspeaker is off.
		if (manager != null && !manager.getLoudSpeakerStatus()) {
			showMsg(R.string.voip_audio_talking_hint);
		}

		// 移除上一个悬浮框，并显示新的
		removeSmallView();

		// Every 5 seconds the notification is reposted with the elapsed time; the call below posts
		// it at once, without waiting for the first tick.
		mTimerUpdateNotify = new ECTimerHandler(new ECTimerHandler.CallBack() {
			@Override
			public boolean onTimerExpired() {
				String timerStr = formatNotifyTimer();
				breathEffectNotify(timerStr, mUserName, timerStr, false);
				return true;
			}
		}, true);
		// 每隔约5秒闪烁一次
		mTimerUpdateNotify.startTimer(5 * 1000);
		String timerStr = formatNotifyTimer();
		breathEffectNotify(timerStr, mUserName, timerStr, false);

		LogUtil.d(TAG, "showMini");

		// 显示语音悬浮窗口
		mTimerUpdate = new ECTimerHandler(new ECTimerHandler.CallBack() {
			@Override
			public boolean onTimerExpired() {
				Voip.getMiniWindow().setText(formatTimer());
				return true;
			}
		}, true);
		mTimerUpdate.startTimer(1000);

		Intent intent = new Intent();
		intent.setClass(context, VoipVideoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Voip_User", mUserName);
		intent.putExtra("Voip_Outcall", mOutCall);
		intent.putExtra("Voip_VideoCall", mVideoCall);
		// Hands the mini bar an intent for VoipVideoActivity that carries the user name, the call
		// direction and the video flag.
		Voip.getMiniWindow().addVoiceMiniWindow(intent);
		Voip.getMiniWindow().setText(formatTimer());
		Voip.getCallService().onVoipUICreated(this, 2);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is cleared before removal, so a second tap cannot run this again while
			// the view is being torn down.
			if (mBaseSmallView != null) mBaseSmallView.setOnClickListener(null);
			removeSmallView();
			final Context context = RongXinApplicationContext.getContext();
			Intent intent = new Intent(context, VoipVideoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	};

	private static void showMsg(int tipId) {
		final Context context = RongXinApplicationContext.getContext();
		Toast.makeText(context, context.getString(tipId), Toast.LENGTH_LONG).show();
	}

	private String formatNotifyTimer() {
		long secs = System.currentTimeMillis() / 1000L;
		// E.g. mTime 1000 and now 4725 give during 3725, which is at least 3600, so the text is
		// "1:02:05"; during 125 gives "2:05".
		int during = (int) (secs - mTime);
		// An unknown start time shows zero, not seconds counted from the epoch.
		if (mTime == -1) during = 0;
		final Context context = RongXinApplicationContext.getContext();
		String title = context.getString(R.string.voip_voice_is_talking_tip);
		if (during >= 60 * 60) {
			return title + String.format(Locale.US, "    %d:%02d:%02d", during / 3600, during % 3600 / 60, during % 60); // 显示
		}
		return title + String.format(Locale.US, "    %d:%02d", during / 60, during % 60);
	}

	/**
	 * Same elapsed-time logic as formatNotifyTimer, without the title prefix; used for the mini
	 * bar text.
	 */
	private String formatTimer() {
		long secs = System.currentTimeMillis() / 1000L;
		int during = (int) (secs - mTime);
		if (mTime == -1) during = 0;

		if (during >= 60 * 60) {
			return String.format(Locale.US, "%d:%02d:%02d", during / 3600, during % 3600 / 60, during % 60); // 显示
		}
		return String.format(Locale.US, "%d:%02d", during / 60, during % 60);
	}

	@Override
	public void setCaptureView(ECCaptureView view) {
		mCaptureView = view;
		if (mBaseSmallView != null && mCaptureView != null) {
			// A view can have only one parent, so the capture view is detached from its previous
			// container before the floating window takes it.
			if (mCaptureView.getParent() != null && mCaptureView.getParent() instanceof ViewGroup) {
				((ViewGroup) mCaptureView.getParent()).removeView(mCaptureView);
			}
			mBaseSmallView.setCaptureView(view);
		}
	}

	/**
	 * 事件分发
	 */
	@Override
	public boolean onVoipEvent(int reason, int event) {
		// A switch to voice is handled outside the state machine; every other event is treated as
		// a state for showSmallWindow.
		if (event == CallService.CallEntry.SWITCH_TO_VOICE) {
			LogUtil.d(TAG, "onVoipEvent SWITCH_TO_VOICE ");
			onSwitchToVoice(reason == 200);
			return false;
		}
		showSmallWindow(reason, event);
		return false;
	}

	@Override
	public void setVoipTime(long startTime) {
		// startTime is in milliseconds; dividing by 1000 matches the seconds that formatTimer
		// subtracts.
		mTime = startTime / 1000L;
		Voip.getMiniWindow().setText(formatTimer());
	}

	private void onSwitchToVoice(boolean initMode) {
		showVoiceTalking();
	}

	/**
	 * 注销小对话框
	 */
	@Override
	public final void unInit() {
		LogUtil.d(TAG, "unInit");
		// The lock is released only if held, so calling unInit twice does not release it twice.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		removeSmallView();
		if (mTimerUpdate != null) {
			mTimerUpdate.stopTimer();
		}
		if (mTimerUpdateNotify != null) {
			mTimerUpdateNotify.stopTimer();
		}
		// 重置状态
		mStatus = 0;
		CallNotificationMgr.cancelNotification(40);
		mCaptureView = null;
	}
	
	@Override
	public void setCaptureView(ECCaptureTextureView view) {
	}
	
	@Override
	public void onVoipStateChange(int reason) {
	}

	@Override
	public void setVoipSpeakerMode(int mode) {
	}

	@Override
	public void setVoipMicEnabled(boolean enabled) {
	}

	@Override
	public void setVideoAspectMode(VideoRatio ratio) {
	}

	@Override
	public void tryShowNetStatusWarning() {
	}

	@Override
	public void dismissNetStatusWarning() {
	}

	/**
	 * Does the same as tapping the floating window: removes all small views and brings
	 * VoipVideoActivity to the front.
	 */
	public void hideSmallView() {
		if (mBaseSmallView != null) mBaseSmallView.setOnClickListener(null);
		removeSmallView();
		final Context context = RongXinApplicationContext.getContext();
		Intent intent = new Intent(context, VoipVideoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public Context getContext() {
		return null;
	}
}
