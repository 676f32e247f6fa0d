package com.yuntongxun.plugin.common.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A timer on the main thread. When it expires the callback runs; a looping timer starts again
 * for as long as the callback returns true.
 */
public class ECTimerHandler extends Handler {

    private static final int MSG_TIMER = 1;

    private final CallBack mCallBack;
    private final boolean mLooping;
    private long mDelayMillis;

    public ECTimerHandler(CallBack callBack, boolean looping) {
        super(Looper.getMainLooper());
        mCallBack = callBack;
        mLooping = looping;
    }

    public void startTimer(long delayMillis) {
        mDelayMillis = delayMillis;
        stopTimer();
        sendEmptyMessageDelayed(MSG_TIMER, delayMillis);
    }

    public void stopTimer() {
        removeMessages(MSG_TIMER);
    }


    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TIMER || mCallBack == null) {
            return;
        }
        if (mCallBack.onTimerExpired() && mLooping) {
            sendEmptyMessageDelayed(MSG_TIMER, mDelayMillis);
        }
    }

    public interface CallBack {
        /**
         * @return true to keep a looping timer going
         */
        boolean onTimerExpired();
    }
}
