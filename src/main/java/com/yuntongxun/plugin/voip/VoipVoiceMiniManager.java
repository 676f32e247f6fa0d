/*
 * Shows a voice call as a small floating overlay window over other apps. addVoiceMiniWindow builds
 * the view and places it, and tapping it opens the given intent. dismiss removes the view and
 * stores its last x,y in the call service's mPoint, so the next add reopens at the same spot.
 * setCallTime and setText write into the view's timer label, and both do nothing when no window is
 * shown.
 */
package com.yuntongxun.plugin.voip;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.VoipWarningDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.phonemeeting.conf.PermissionUtil;
import com.yuntongxun.plugin.fullconf.view.widget.RongXinVoiceSmallView;

import java.util.Locale;

class VoipVoiceMiniManager {
    public static final String TAG = "RongXin.VoipVoiceMiniManager";

    /**
     * These pixel sizes are computed once, when the class loads, from the application context: 8
     * dp of padding and a 76 by 96 dp window.
     */
    private static final int mPadding = BackwardSupportUtil.fromDPToPix(RongXinApplicationContext.getContext(), 8);
    private static final int mHeight = BackwardSupportUtil.fromDPToPix(RongXinApplicationContext.getContext(), 96);
    private static final int mWidth = BackwardSupportUtil.fromDPToPix(RongXinApplicationContext.getContext(), 76);

    private RongXinVoiceSmallView mSmallView;
    private Point mPoint;

    VoipVoiceMiniManager() {

    }

    boolean addVoiceMiniWindow(final Intent intent) {
        // An existing window is dismissed first, which also saves its position, so there is at
        // most one overlay at a time.
        if (mSmallView != null) {
            dismiss();
        }

        final Context mCtx = RongXinApplicationContext.getContext();
        // A missing overlay permission only shows a warning dialog, and the method goes on; if
        // addView then throws, the error is logged and false is returned.
        if (!PermissionUtil.getAppOps(mCtx)) {
            LogUtil.e(TAG, "showVoiceTalking, permission denied");
            VoipWarningDialog.showWarningDialog(mCtx);
        }
        if (mSmallView == null) {
            mSmallView = new RongXinVoiceSmallView(mCtx);
        }
        mSmallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCtx.startActivity(intent);
                // The listener removes itself after starting the activity, so later taps on the
                // same view do not launch it again.
                view.setOnClickListener(null);
            }
        });
        final WindowManager wm = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal: keys and touches outside the small window still reach
        // the apps behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        layoutParams.width = mWidth;
        layoutParams.height = mHeight;

        mPoint = Voip.getCallService().mPoint;

        if (mPoint == null) {
            // By default the window sits at the top right; on a 1080 px screen at density 3 this
            // gives x = 1080 - 228 - 24 = 828 and y = 24.
            layoutParams.x = BackwardSupportUtil.getWidthPixels(mCtx) - layoutParams.width - mPadding;
            layoutParams.y = mPadding;
        } else {
            layoutParams.x = mPoint.x;
            layoutParams.y = mPoint.y;
        }

        try {
            wm.addView(mSmallView, layoutParams);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "add failed" + e.getMessage());
            return false;
        }
    }

    public final void dismiss() {
        LogUtil.e(TAG, "dismiss");
        final WindowManager wm = (WindowManager) RongXinApplicationContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            if (mSmallView != null) {
                // The position is read from the view's current layout params, so the saved point
                // is wherever the window sits when it is removed.
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mSmallView.getLayoutParams();
                Voip.getCallService().mPoint = new Point(layoutParams.x, layoutParams.y);
                wm.removeView(mSmallView);

                mSmallView.setOnClickListener(null);
                // The reference is cleared only after removeView succeeds; if removal throws,
                // mSmallView keeps pointing at the view.
                mSmallView = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "remove failed" + e.getMessage());
        }
    }

    public final void setCallTime(final int seconds) {
        if (mSmallView != null) {
            // Formats as minutes and seconds, with minutes not wrapped at 60, e.g. 125 gives
            // "02:05" and 3725 gives "62:05"; time uses 14 dp text and free text uses 12 dp.
            String text = String.format(Locale.CHINA, "%02d:%02d", (long) seconds / 60, ((long) seconds % 60));
            mSmallView.mTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mSmallView.mTimerView.setText(text);
        }
    }

    public final void setText(final String text) {
        if (mSmallView != null) {
            mSmallView.mTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mSmallView.mTimerView.setText(text);
        }
    }

}
