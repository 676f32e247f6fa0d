/*
 * Owns the single floating call view and places it as an overlay window. addVoiceMiniWindow
 * replaces any existing view with a new RongXinVoiceSmallView, wires its click to launch the given
 * intent, and adds it at the top-left corner with a fixed size. dismiss removes the view and drops
 * the reference. The text setters do nothing when no view exists, while setWinBackgroud creates a
 * detached view if needed. All window work uses the application context from
 * RongXinApplicationContext.
 */
package com.yuntongxun.plugin.fullconf.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.fullconf.conf.PermissionUtil;

import java.util.Locale;

class VoipVoiceMiniManager{
    public static final String TAG="Conf.VoipVoiceMiniManager";
    private RongXinVoiceSmallView mSmallView;
    /**
     * Pixel sizes are computed once, at class load, from dp values (96 dp tall and 76 dp wide), so
     * the application context must be available before this class is first used.
     */
    private static final int mPadding= BackwardSupportUtil.fromDPToPix(RongXinApplicationContext.getContext(), 8);
    private static final int mHeight = BackwardSupportUtil.fromDPToPix(RongXinApplicationContext.getContext(), 96);
    private static final int mWidth =  BackwardSupportUtil.fromDPToPix(RongXinApplicationContext.getContext(), 76);
    private Point mPoint;
    boolean addVoiceMiniWindow(final Intent intent) {
        // Any current view is removed first, so normally a fresh view is built below. If the
        // removal threw, the old view object is reused.
        if(mSmallView != null) {
            dismiss();
        }
        final Context mCtx = RongXinApplicationContext.getContext() ;
        if(!PermissionUtil.getAppOps(mCtx)) {
            LogUtil.e(TAG, "showVoiceTalking, permission denied");
        }
        if (mSmallView == null) {
            mSmallView = new RongXinVoiceSmallView(mCtx);
        }
        // On the first tap the timer hides, the tip shows a fixed entering message and the
        // activity starts. The listener then removes itself, so further taps do nothing.
        mSmallView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSmallView.mTimerView.setVisibility(View.GONE);
                mSmallView.tip_win.setVisibility(View.VISIBLE);
                mSmallView.tip_win.setText("正在进入");
                mCtx.startActivity(intent);
                v.setOnClickListener(null);
            }
        });
        WindowManager windowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams() ;
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_SYSTEM_ALERT.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // The window is neither focusable nor touch-modal, so key input and touches outside the
        // small window pass through to whatever is underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = mWidth;
        params.height = mHeight;
        // A failed add, for example one without overlay permission, is logged and reported as
        // false, leaving mSmallView set but not attached.
        try {
            windowManager.addView(mSmallView, params);
        } catch (Exception e) {
            LogUtil.e(TAG,"add failed" +e.getMessage());
            return false;
        }
        return true;
    }

    public final void dismiss() {
        Context context = RongXinApplicationContext.getContext() ;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            if(mSmallView != null) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mSmallView.getLayoutParams();
                // removeView runs before the listener and reference are cleared; if it throws, the
                // catch logs the error and mSmallView keeps its old value.
                windowManager.removeView(mSmallView);
                mSmallView.setOnClickListener(null);
                mSmallView = null;
            }
        }catch (Exception e) {
            LogUtil.e(TAG,"remove failed" +e.getMessage());
        }

    }
    public final void setCallTime(int time) {
        if(mSmallView != null) {
            // Formats seconds as mm:ss with two-digit minutes, so 125 gives 02:05. Minutes are not
            // capped at 59, so 3725 gives 62:05.
            String timerStr = String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);
            mSmallView.mTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mSmallView.mTimerView.setText(timerStr);
        }
    }
    public final void setText(String content) {
        if(mSmallView != null) {
            // Uses 12 dip text here, against 14 dip in setCallTime.
            mSmallView.mTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mSmallView.mTimerView.setText(content);
        }
    }
    /**
     * Creates a view if none exists, but that view is not added to the window. Type 1 selects the
     * voice background; 0 and any other value select the video one.
     */
    public final void setWinBackgroud(int type) {
        if(mSmallView == null) {
            mSmallView = new RongXinVoiceSmallView(RongXinApplicationContext.getContext()) ;
        }
        if(mSmallView != null){
            switch (type) {
                case 0:
                    mSmallView.small_win.setBackgroundResource(R.drawable.yh_conf_win_video_bg);

                    break;
                case 1:
                    mSmallView.small_win.setBackgroundResource(R.drawable.yh_conf_win_voice_bg);
                    break;
                default:
                    mSmallView.small_win.setBackgroundResource(R.drawable.yh_conf_win_video_bg);
                    break;
            }
        }
    }
    interface onMinClickCallBack{
        void onMinClick();
    }
}
