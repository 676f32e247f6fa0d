/*
 * Owns at most one floating TextView, added through the WindowManager as an overlay at the top
 * right, 76 by 96 dp. addVoiceMiniWindow replaces any window already shown, setText changes its
 * text, and dismiss removes it. mSmallView is both the view and the sign that a window is up, so
 * it is cleared whenever the add fails or the window goes.
 */
package com.yuntongxun.plugin.phonemeeting.conf.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.phonemeeting.R;

/**
 * The floating window a minimised phone meeting shows over other screens: the running time, and a
 * tap brings the meeting screen back.
 */
class VoipVoiceMiniManager {
    private static final String TAG = "PhoneMeeting.VoipVoiceMiniManager";
    /**
     * Null while no window is shown; setText and dismiss then do nothing.
     */
    private TextView mSmallView;

    boolean addVoiceMiniWindow(final Intent intent) {
        // Showing again first removes the old window, so two windows never stack.
        if (mSmallView != null) {
            dismiss();
        }
        final Context ctx = RongXinApplicationContext.getContext();
        mSmallView = new TextView(ctx);
        mSmallView.setGravity(Gravity.CENTER);
        mSmallView.setBackgroundResource(R.drawable.ld_phone_mini_window_bg);
        mSmallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the listener first keeps a second tap from starting the activity again
                // before the window goes.
                v.setOnClickListener(null);
                ctx.startActivity(intent);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for such windows, and older
        // versions take TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission; without
        // it addView throws and the catch below returns false.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal: key input and touches outside the small window go on
        // to the screens beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.width = BackwardSupportUtil.fromDPToPix(ctx, 76);
        params.height = BackwardSupportUtil.fromDPToPix(ctx, 96);
        try {
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).addView(mSmallView, params);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "add failed " + e.getMessage());
            // A failed add leaves no view, so a later dismiss or setText does nothing.
            mSmallView = null;
            return false;
        }
    }

    public final void dismiss() {
        if (mSmallView == null) {
            return;
        }
        try {
            ((WindowManager) RongXinApplicationContext.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mSmallView);
        } catch (Exception e) {
            LogUtil.e(TAG, "remove failed " + e.getMessage());
        }
        // The listener and the field are cleared even when removeView threw.
        mSmallView.setOnClickListener(null);
        mSmallView = null;
    }

    public final void setText(String text) {
        if (mSmallView != null) {
            mSmallView.setText(text);
        }
    }
}
