/*
 * A floating live-video window laid over other apps through WindowManager. The constructor
 * inflates the layout, prepares the renderer (with the EGL context only when LiveService reports
 * push live), hands it to LiveService.autoLive, wires the exit and tap actions, and finishes the
 * hosting Activity if the context is one. show() adds the view as an overlay at the last saved
 * point or at the top-right corner; dismiss() saves the current position back to LiveService,
 * calls uninit and removes the view. mShowing tracks whether the window is on screen.
 */
package com.yuntongxun.plugin.live.ui.small;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.view.BaseSmallView;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;

import org.eclivekit.core.ECSparkLiveCore;
import org.eclivekit.webrtc.SurfaceViewRenderer;

/**
 * 直播小窗口
 */
@SuppressLint("ViewConstructor")
public class LiveSmallView extends BaseSmallView {

    private static final String TAG = LogUtil.getLogUtilsTag(LiveSmallView.class);
    /**
     * Kept to reach the WindowManager and dimension resources in show and dismiss.
     */
    private Context mContext;
    private SurfaceViewRenderer mSurfaceView;
    private boolean mShowing = false;

    public LiveSmallView(@NonNull Context context) {
        super(context,null);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ytx_live_small_window_watch, this);
        mSurfaceView = findViewById(R.id.live_view);
        // The renderer gets the shared EGL context only in push mode; otherwise it is passed to
        // autoLive without this init.
        if (LiveService.getInstance().isPushLive()){
            mSurfaceView.init(ECSparkLiveCore.Inst().Egl().getEglBaseContext(), null);
        }

        findViewById(R.id.iv_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit button: remove the window first, then release the live session.
                dismiss();
                LiveService.getInstance().releaseLive();
            }
        });

        LiveService.getInstance().autoLive(mSurfaceView);
        // Tapping anywhere else on the window closes it, pauses the live session and reopens the
        // full live chat screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LiveService.getInstance().pauseLive();
                LiveService.getInstance().startLiveChatFromSmallView();
            }
        });

        // With an Activity context, that Activity is finished once the window is built, so the
        // floating window takes its place.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            activity.finish();
        }

    }

    @Override
    public void setCaptureView(ECCaptureView view) {

    }

    @Override
    public void onTouchUpStart() {

    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onTouchUpDone() {

    }

    public boolean isShowing(){
        return mShowing;
    }

    public void show() {
        // Set before the add is tried; the catch below sets it back to false if the add fails.
        mShowing = true;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // The window takes no key focus, and touches outside it go to whatever lies beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int w = (int) mContext.getResources().getDimension(R.dimen.ytx_live_small_window_width);
        int h = (int) mContext.getResources().getDimension(R.dimen.ytx_live_small_window_height);
        Point point = new Point(w, h);
        params.width = point.x;
        params.height = point.y;
        Point viewPoint = LiveService.getInstance().getSmallViewPoint();
        if (viewPoint == null) {
            // Default place is the top-right corner, inset by the value px2dip returns for 5; on a
            // 1080-pixel-wide screen with a 300-pixel window and an inset of 2, x is 778 and y is
            // 2.
            int paddingPx = BackwardSupportUtil.px2dip(mContext, 5);
            params.x = dm.widthPixels - params.width - paddingPx;
            params.y = paddingPx;
        } else {
            // Reuses the position that the previous dismiss saved.
            params.x = viewPoint.x;
            params.y = viewPoint.y;
        }
        // A failed add, for example without overlay permission, is logged and the window is marked as not showing.
        try {
            windowManager.addView(this, params);
        } catch (Exception e) {
            mShowing = false;
            LogUtil.e(TAG, "addViewToWindowManager failed: " + e.getMessage());
        }
    }

    public void dismiss() {
        try {
            mShowing = false;
            // The cast expects the WindowManager params set by show; any exception, such as when
            // the view was never added, is caught and logged below.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
            LiveService.getInstance().setSmallViewPoint(new Point(layoutParams.x, layoutParams.y));
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            // uninit runs before the view is taken off the window.
            uninit();
            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "remove failed" + ex.getMessage());
        }

    }

}
