package com.yuntongxun.plugin.phonemeeting.conf.widget;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.phonemeeting.conf.PhoneConfRunningActity;
import com.yuntongxun.plugin.phonemeeting.conf.PhoneMeetingService;

import java.util.Locale;

/**
 * The minimised phone meeting: the mini window with the meeting's running time, refreshed every
 * second, that reopens the meeting screen when tapped.
 */
public class VoipSmallWindow {
    public static final int STATE_REMOVE_WINDOW = 262;
    public static final int STATE_SHOW_VOICE_WINDOW = 261;

    private int mStatus = -1;
    private ECTimerHandler mTimerUpdate;

    public VoipSmallWindow(String userName, boolean isOutCall, boolean isVideo) {
    }

    /** startTime: the meeting's start in ms; the text shown is the time since. */
    public void setVoipTime(long startTime) {
        Voip.getMiniWindow().setText(formatTime(PhoneMeetingService.getDuration()));
    }

    /** id is not used; asking twice for the same state does nothing. */
    public void showSmallWindow(int id, int state) {
        if (mStatus == state) {
            return;
        }
        mStatus = state;
        if (state == STATE_SHOW_VOICE_WINDOW) {
            showVoiceTalking();
        } else if (state == STATE_REMOVE_WINDOW) {
            removeSmallView();
        }
    }

    private void showVoiceTalking() {
        removeSmallView();
        Context context = RongXinApplicationContext.getContext();
        Intent data = new Intent(context, PhoneConfRunningActity.class);
        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Voip.getMiniWindow().addVoiceMiniWindow(data);
        Voip.getMiniWindow().setText(formatTime(PhoneMeetingService.getDuration()));
        mTimerUpdate = new ECTimerHandler(new ECTimerHandler.CallBack() {
            @Override
            public boolean onTimerExpired() {
                Voip.getMiniWindow().setText(formatTime(PhoneMeetingService.getDuration()));
                return true;
            }
        }, true);
        mTimerUpdate.startTimer(1000);
    }

    private void removeSmallView() {
        if (mTimerUpdate != null) {
            mTimerUpdate.stopTimer();
            mTimerUpdate = null;
        }
        Voip.getMiniWindow().dismiss();
    }

    /** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
    private static String formatTime(long duration) {
        if (duration >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", duration / 3600, duration % 3600 / 60, duration % 60);
        }
        return String.format(Locale.US, "%d:%02d", duration / 60, duration % 60);
    }

    /** Removes the window; the next show is not taken for "unchanged". */
    public final void unInit() {
        removeSmallView();
        mStatus = 0;
    }
}
