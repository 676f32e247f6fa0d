/*
 * TextView that runs a one-second CountDownTimer and rewrites its own text on each tick; start
 * always cancels any timer already running first.
 */
package com.yuntongxun.plugin.fullconf.view.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时, 显示剩余的 时:分:秒
 */
public class CountdownView extends TextView {

    private CountDownTimer timer;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millisecond) {
        stop();
        // Ticks every 1000 ms; onFinish shows 00:00:00, so the final text is zero whatever value
        // the last tick showed.
        timer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long left) {
                show(left);
            }

            @Override
            public void onFinish() {
                show(0);
            }
        };
        show(millisecond);
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long ms) {
        long s = ms / 1000;
        // Hours are not wrapped: 3,725,000 ms gives s=3725, which is shown as 01:02:05.
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }
}
