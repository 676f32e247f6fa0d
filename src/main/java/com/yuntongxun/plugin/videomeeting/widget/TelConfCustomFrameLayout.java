/*
 * Shows one meeting member's video in a grid cell, and swaps to a cover with a status icon and
 * text whenever that member cannot render. setEmployee stores the member and calls
 * invalidateFrame, which refreshes the status text and then calls setPreviewMute to choose between
 * video and cover. init must run first: the ECOpenGlView that renderFrame and renderCapture draw
 * into exists only after the work posted by initPreviewGl has run on the UI thread. Taps reach
 * dispatchOnClickListener and are split into single and double taps by a delayed Handler message.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.voip.video.ECOpenGlRender;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.videomeeting.LDLogger;
import com.yuntongxun.plugin.videomeeting.R;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingMember;

/**
 * 视频会议网格渲染容器
 */

public class TelConfCustomFrameLayout extends AbstractFrame {

    public static final String TAG = "LaiDian.TelConfCustomFrameLayout";
    private ECOpenGlView mOpenGlView;
    private RelativeLayout mWindowCoverLayout;
    private RelativeLayout mMainSurfaceLayout;
    private View mSurfaceState; // 控制视图状态ImageView
    private TextView mSurfaceText; // 控制视图状态Text提示
    public static final int WHAT_CLICK = 1;

    private boolean mInitGl = false;
    private OnViewTapClickListener mOnClickListener;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the view. A WHAT_CLICK message that is delivered without being cancelled turns into
     * a single click.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_CLICK) {
                if (mOnClickListener != null) {
                    mOnClickListener.onViewClick();
                }
            }
        }
    };

    public TelConfCustomFrameLayout(Context context) {
        super(context);
        initView();
    }

    public TelConfCustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TelConfCustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.ld_tel_conf_custom_fl, this);
        mWindowCoverLayout = (RelativeLayout) findViewById(R.id.video_conf_windows_cover);
        mMainSurfaceLayout = (RelativeLayout) findViewById(R.id.video_main_surface_status);
        mSurfaceState = findViewById(R.id.video_main_surface_status_icon);
        mSurfaceText = (TextView) findViewById(R.id.video_main_surface_status_txt);

        mMainSurfaceLayout.setVisibility(GONE);
    }

    @Override
    protected void dispatchOnClickListener() {
        if (mHandle.hasMessages(WHAT_CLICK)) {
            mHandle.removeMessages(WHAT_CLICK);
            if (mOnClickListener != null) {
                mOnClickListener.onViewDoubleClick();
            }
        } else {
            mHandle.sendEmptyMessageDelayed(WHAT_CLICK, 300l);
        }
    }

    @Override
    public VideoMeetingMember getEmployee() {
        return mEmployee;
    }

    @Override
    public void setEmployee(VideoMeetingMember employee) {
        this.mEmployee = employee;
        if (this.mEmployee != null && mOnClickListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if(mOnClickListener != null) {
                        mOnClickListener.onEmployeeChanged(mEmployee);
                    }
                }
            });
        }
        invalidateFrame();
    }

    @Override
    public boolean isRender() {
        return mEmployee != null && mEmployee.canRender();
    }

    @Override
    public void init() {
        if (!mInitGl) {
            initPreviewGl();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setPreviewMute();
                }
            });
        }
    }

    @Override
    public void renderFrame(byte[] data, int width, int height, int rotation) {
        if (!isRender()) {
            LDLogger.e(TAG, "renderFrame fail , mRender false  or mPreviewMute true");
            return;
        }
        if (mOpenGlView == null) {
            LDLogger.e(TAG, "renderFrame fail , mOpenGlView null");
            return;
        }

        ECOpenGlRender mRenderer = mOpenGlView.getRenderer();
        if (mRenderer == null) {
            LDLogger.e(TAG, "renderFrame fail , OpenGlRender null");
            return;
        }
        mRenderer.renderFrame(data, width, height, rotation);
    }

    /**
     * 初始化本地预览视图
     */
    synchronized void initPreviewGl() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mInitGl) {
                    return;
                }
                mWindowCoverLayout.setVisibility(View.VISIBLE);
                if (mOpenGlView == null) {
                    mOpenGlView = new ECOpenGlView(getContext());
                    mOpenGlView.setAspectMode(ECOpenGlView.AspectMode.CROP);
                    addView(mOpenGlView);
                }
                mInitGl = true;
            }
        });
    }

    /**
     * 根据渲染状态切换视频视图与状态遮罩
     */
    private synchronized void setPreviewMute() {
        if (!isRender()) {
            if (mOpenGlView != null) {
                mOpenGlView.setVisibility(GONE);
            }
            mWindowCoverLayout.setVisibility(View.VISIBLE);
            mMainSurfaceLayout.setVisibility(VISIBLE);
        } else {
            if (mOpenGlView != null) {
                mOpenGlView.setVisibility(View.VISIBLE);
            }
            mWindowCoverLayout.setVisibility(View.GONE);
            mMainSurfaceLayout.setVisibility(GONE);
        }
    }

    public void setOnViewTapClickListener(OnViewTapClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    protected View getGlView() {
        return mOpenGlView;
    }

    @Override
    public void renderCapture(byte[] data, int width, int height, int rotation, int format) {
        if (!isRender()) {
            LDLogger.e(TAG, "renderFrame fail , mRender false");
            return;
        }
        if (mOpenGlView == null) {
            LDLogger.e(TAG, "renderFrame fail , mOpenGlView null");
            return;
        }

        ECOpenGlRender mRenderer = mOpenGlView.getRenderer();
        if (mRenderer == null) {
            LDLogger.e(TAG, "renderFrame fail , OpenGlRender null");
            return;
        }
        mRenderer.renderCapture(data, width, height, rotation, format);
    }

    @Override
    public void invalidateFrame() {

        if (mOnClickListener != null) {
            mOnClickListener.onEmployeeChanged(mEmployee);
        }
        if (mEmployee != null && mEmployee.exit()) {
            mSurfaceText.setText(R.string.ld_conf_txt_video_exit_conf);
            mSurfaceState.setVisibility(GONE);
        } else {
            mSurfaceText.setText(R.string.ld_conf_txt_video_audio_in_conf);
            mSurfaceState.setVisibility(VISIBLE);
        }
        LDLogger.d(TAG, "[invalidateFrame] isRender " + isRender());
        setPreviewMute();
    }

    public interface OnViewTapClickListener {
        void onViewClick();

        void onViewDoubleClick();

        void onEmployeeChanged(VideoMeetingMember member);
    }

}
