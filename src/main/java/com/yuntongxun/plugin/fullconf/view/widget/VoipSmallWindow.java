/*
 * Drives the minimized-conference state: a floating timer window over other apps plus an ongoing
 * notification. Both show the conference duration and both open ConfRunningActivity with the
 * minimized-window extra. showSmallWindow is the entry point; it ignores a repeat of the current
 * state and otherwise either shows the voice window or removes everything. Showing first clears
 * any earlier window and timers, then starts two timers, and adds the floating view through the
 * shared VoipVoiceMiniManager from Voip.getMiniWindow. One timer has a 5000 interval and refreshes
 * the notification; the other has a 1000 interval and refreshes the floating text. The constructor
 * acquires a screen-bright wake lock that only unInit releases.
 */
package com.yuntongxun.plugin.fullconf.view.widget;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.view.WindowManager;
import android.widget.Toast;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.base.VoipWarningDialog;
import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.view.BaseSmallView;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.conf.PermissionUtil;
import com.yuntongxun.plugin.fullconf.view.activity.ConfRunningActivity;

import java.util.Locale;

public class VoipSmallWindow {
    public static final String TAG = "Conf.VoipSmallWindow";
    /**
     * State codes for showSmallWindow; mStatus starts at -1, so the first request with either code
     * runs.
     */
    public static final int STATE_REMOVE_WINDOW = 262;
    public static final int STATE_SHOW_VOICE_WINDOW = 261;
    static final int STATE_SHOW_NOTIFY = 259;

    private String mUserName;
    private int mStatus;
    private boolean mOutCall = false;
    private boolean mVideoCall = false;
    private ECCaptureView mCaptureView;
    private PowerManager.WakeLock mWakeLock;

    private ECTimerHandler mTimerUpdateNotify;


    /**
     * -1 means no start time yet; showVoiceTalking fills it in on the first show.
     */
    private long mTime = -1;
    private ECTimerHandler mTimerUpdate;
    /**
     * Uptime in milliseconds, cast to int, used as the request code of the notification's
     * PendingIntent.
     */
    int requestCode;
    @DrawableRes
    private int largeIcon;
    private BaseSmallView mBaseSmallView;

    /**
     * Acquires the wake lock at once with no timeout and holds it until unInit. ON_AFTER_RELEASE
     * keeps the screen lit a little longer after the release.
     */
    public VoipSmallWindow(String userName, boolean isOutCall, boolean isVideo, int largeIcon) {
        mStatus = -1;
        mTime = -1;
        requestCode = (int) SystemClock.uptimeMillis();
        this.mUserName = userName;
        this.mOutCall = isOutCall;
        this.mVideoCall = isVideo;
        Context context = RongXinApplicationContext.getContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        mWakeLock.acquire();
        this.largeIcon = largeIcon;
    }

    /**
     * Takes milliseconds and stores seconds in mTime, so 125000 becomes 125. The floating text,
     * however, comes from formatTimer, which reads ConferenceService's duration and not mTime.
     */
    public void setVoipTime(long time) {
        mTime = time / 1000;
        Voip.getMiniWindow().setText(formatTimer());
    }

    public void setWinBg(int type) {
        Voip.getMiniWindow().setWinBackgroud(type);
    }


    /**
     * Posts under the fixed id 1 each time, so every call replaces the previous notification
     * rather than adding another.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void breathEffectNotify(final String ticker, final String title, final String content,
                                    final boolean vibrate, final int largeIcon) {
        NotificationManager notifyMgr = (NotificationManager) RongXinApplicationContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder = new Notification.Builder(RongXinApplicationContext.getContext());

        builder.setTicker(ticker);

        builder.setAutoCancel(true);

        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.ytx_notification_small_icon);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setWhen(System.currentTimeMillis());
        builder.setLargeIcon(BitmapFactory.decodeResource(RongXinApplicationContext.getContext()
                .getResources(), largeIcon));

        // CLEAR_TOP brings an existing ConfRunningActivity forward instead of stacking a new one.
        // The confrunningactivity_is_min_win extra is the same one the floating window's intent
        // carries.
        Intent contentIntent = new Intent(
                RongXinApplicationContext.getContext(), ConfRunningActivity.class);
        contentIntent.putExtra("confrunningactivity_is_min_win", true);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                RongXinApplicationContext.getContext(),
                requestCode,
                contentIntent,
                0);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // Assigning flags replaces the builder's auto-cancel bit with FLAG_ONGOING_EVENT alone, so
        // the notification is ongoing and tapping it does not cancel it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notifyMgr.notify(1, notification);
    }

    /**
     * 销毁小窗口视图
     */
    public void removeSmallView() {
        LogUtil.d(TAG, "removeSmallView");
        // The view is uninitialized before removal. A view that is not attached to the
        // WindowManager throws IllegalArgumentException, which is logged, and the reference is
        // cleared either way.
        if(mBaseSmallView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mBaseSmallView.getLayoutParams();
            WindowManager windowManager = (WindowManager) RongXinApplicationContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            mBaseSmallView.uninit();
            try {
                windowManager.removeView(mBaseSmallView);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG,"remove failed" +e.getMessage());
            }
            mBaseSmallView = null;
        }

        // Stops both timers, cancels notification id 1 posted by breathEffectNotify, and dismisses
        // the shared floating window, undoing what showVoiceTalking sets up.
        if(mTimerUpdate != null) {
            mTimerUpdate.stopTimer();
        }
        if(mTimerUpdateNotify != null) {
            mTimerUpdateNotify.stopTimer();
        }
        CallNotificationMgr.cancelNotification(1);
        Voip.getMiniWindow().dismiss();
    }

    private void showVoiceTalking() {
        Context context = RongXinApplicationContext.getContext();
        if(context == null) {
            return;
        }
        // Without the overlay permission a warning dialog is shown, yet the steps below still run;
        // the later addView may then fail and return false inside VoipVoiceMiniManager.
        if(!PermissionUtil.getAppOps(context)) {
            VoipWarningDialog.showWarningDialog(context);
            LogUtil.e(TAG, "showVideoTalking, permission denied");
        }

        if(mTime == -1) {
            mTime = System.currentTimeMillis();
        }
        // Clears any earlier window, timers and notification first, so a repeated show does not
        // leave the previous timers running.
        removeSmallView();
        mTimerUpdateNotify = new ECTimerHandler(new ECTimerHandler.CallBack() {
            @Override
            public boolean onTimerExpired() {
                // Each tick rebuilds the notification with the current conference duration as both
                // ticker and text.
                String content = formatTime(ConferenceService.getDuration());

                breathEffectNotify(content, mUserName, content, false, largeIcon);
                return true;
            }
        }, true);
        mTimerUpdateNotify.startTimer(5000);

        // Posts the notification once now instead of waiting for the first timer tick.
        String content = formatTime(ConferenceService.getDuration());
        breathEffectNotify(content, mUserName, content, false, largeIcon);
        LogUtil.d(TAG, "showMini");
        mTimerUpdate = new ECTimerHandler(new ECTimerHandler.CallBack() {
            @Override
            public boolean onTimerExpired() {
                Voip.getMiniWindow().setText(formatTimer());
                return true;
            }
        }, true);
        mTimerUpdate.startTimer(1000);
        // NEW_TASK is needed because the floating window's click handler starts this intent from
        // the application context, not from an Activity.
        Intent data = new Intent(context, ConfRunningActivity.class);
        data.putExtra("confrunningactivity_is_min_win", true);
        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Voip.getMiniWindow().addVoiceMiniWindow(data);
        // Fills in the timer text at once, so the window does not stay blank until the first
        // 1000-interval tick.
        Voip.getMiniWindow().setText(formatTimer());
    }

    private static void showMsg(int tipId) {
        Context context = RongXinApplicationContext.getContext();
        String msg = context.getString(tipId);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    private String formatNotifyTimer() {
        int timeLength = (int) (System.currentTimeMillis() / 1000 - mTime);
        if(mTime == -1) {
            timeLength = 0;
        }

        int hour = 0;
        int minuts = 0;
        int second = 0;
        String content = RongXinApplicationContext.getContext().getString(R.string.phone_voice_is_talking_tip);
        if(timeLength >= (60 * 60)) {
            hour = timeLength / 3600;
            minuts = (timeLength % 3600) / 60;
            second = timeLength % 60;
            content += String.format(Locale.US, "    %d:%02d:%02d", hour, minuts, second);
        } else {
            minuts = timeLength / 60;
            second = timeLength % 60;
            content += String.format(Locale.US, "    %d:%02d", minuts, second);
        }
        return content;
    }

    private String formatTimer() {

        long duration = ConferenceService.getDuration();
        return formatTime(duration);
    }

    /**
     * Treats duration as seconds and formats it as m:ss below one hour and as h:mm:ss from 3600
     * up; for example 59 gives 0:59, 754 gives 12:34 and 3725 gives 1:02:05.
     */
    private String formatTime(long duration) {
        long hour = 0;
        long minuts = 0;
        long second = 0;
        String content = "";
        if(duration >= (60 * 60)) {
            hour = duration / 3600;
            minuts = duration % 3600 / 60;
            second = duration % 60;
            content += String.format(Locale.US, "%d:%02d:%02d", hour, minuts, second);
        } else {
            minuts = duration / 60;
            second = duration % 60;
            content += String.format(Locale.US, "%d:%02d", minuts, second);
        }
        return content;
    }


    /**
     * A request equal to mStatus returns early, so showing twice does not restart the timers.
     * Codes other than the two window states, such as STATE_SHOW_NOTIFY, are stored but trigger
     * nothing.
     */
    public void showSmallWindow(int id, int state) {
        if(mStatus == state) {
            LogUtil.d(TAG,"state unchange");
            return;
        }
        mStatus = state;
        switch (mStatus) {
            case STATE_SHOW_VOICE_WINDOW:
                showVoiceTalking();
                LogUtil.d(TAG,"showVoiceTalking");
                break;

            case STATE_REMOVE_WINDOW:
                removeSmallView();
                break;

            default:
                break;
        }
    }
    
    /**
     * Releases the wake lock only if it is still held, then removes the window, timers and
     * notification. Resetting mStatus to 0 lets a later show or remove request run again.
     */
    public final void unInit() {
        LogUtil.d(TAG,"unInit");
        if(mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        removeSmallView();
        if(mTimerUpdate != null) {
            mTimerUpdate.stopTimer();
        }
        if(mTimerUpdateNotify != null) {
            mTimerUpdateNotify.stopTimer();
        }
        mStatus = 0;
        CallNotificationMgr.cancelNotification(40);
        mCaptureView = null;
    }
}
