/*
 * Shows a short centred toast made of white text on a translucent black box with an icon above it.
 * The two shortcuts only choose the icon, and show builds the view from the application context,
 * so it can be called without an activity.
 */
package com.yuntongxun.plugin.live.ui.view;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.live.R;

/**
 * 分享结果提示: a toast with an icon over its text.
 */
public class LiveToast {

    /**
     * Everything is built on the spot, so each call makes and shows a new toast.
     */
    public static void showSuccess(String msg) {
        show(R.drawable.ytx_live_icon_share_success, msg);
    }

    public static void showError(String msg) {
        show(R.drawable.ytx_live_icon_share_error, msg);
    }

    public static void show(int icon, String msg) {
        TextView text = new TextView(RongXinApplicationContext.getContext());
        text.setText(msg);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xCC000000);
        int padding = DensityUtil.dip2px(12);
        text.setPadding(padding, padding, padding, padding);
        // The icon goes in the top compound-drawable slot, which puts it above the text at its own
        // size.
        text.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // A Toast has to be created on a thread with a Looper, so these calls belong on the main
        // thread.
        Toast toast = new Toast(RongXinApplicationContext.getContext());
        toast.setView(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
