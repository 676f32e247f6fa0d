/*
 * Shows short messages as toasts from any thread. Empty text is dropped, then the toast is made
 * with the application context, either directly on the main thread or through a handler bound to
 * the main looper.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Toasts from any thread, shown on the main thread with the app context.
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so posted toasts run on the UI thread whichever thread calls in.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(int resId) {
        showMessage(RongXinApplicationContext.getContext().getString(resId));
    }

    /** The duration is a Toast.LENGTH_ value. */
    public static void showMessage(final String text, final int duration) {
        // This overload always posts, even on the main thread, so its toast appears after the
        // current message has been handled.
        if (TextUtil.isEmpty(text)) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RongXinApplicationContext.getContext(), text, duration).show();
            }
        });
    }

    public static void showMessage(final String text) {
        if (TextUtil.isEmpty(text)) {
            return;
        }
        // On the main thread the toast is shown at once, without a round trip through the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(RongXinApplicationContext.getContext(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RongXinApplicationContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
