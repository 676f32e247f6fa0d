/*
 * Shows one conference member's video tile, as an OpenGL surface for frames or a cover with avatar
 * and status text when the member cannot be rendered. setEmployee stores the member, posts an
 * avatar update and calls invalidateFrame, which refreshes the status text and then lets
 * setPreviewMute pick between the GL view and the cover from isRender. init creates the GL view
 * once through a posted runnable, and later calls only re-apply that visibility. renderFrame and
 * renderCapture pass bytes to the GL renderer only when the inherited visibility flag is set, the
 * member can render, and both the view and its renderer exist. Taps become single or double clicks
 * through a delayed handler message and reach the OnViewTapClickListener.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.voip.video.ECOpenGlRender;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.helper.LDLogger;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;

public class TelConfCustomFrameLayout extends AbstractFrame {

    public static final String TAG = "LaiDian.TelConfCustomFrameLayout";

    private ImageView mSurfaceState;
    private RelativeLayout mWindowCoverLayout;
    private RelativeLayout mMainSurfaceLayout;
    private TextView mSurfaceText;

    /**
     * Set to true only inside the runnable posted by initPreviewGl, so it stays false until that
     * runnable has run on the UI thread.
     */
    private boolean mInitGl = false;

    private ECOpenGlView mOpenGlView;

    public static final int WHAT_CLICK = 1;
    /**
     * Uses the no-argument Handler, so messages are handled on the looper of the thread that
     * builds the view; a WHAT_CLICK message that survives its delay becomes a single click.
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
        inflate(getContext(), R.layout.conf_ld_tel_conf_custom_fl, this);
        mWindowCoverLayout = (RelativeLayout) findViewById(R.id.video_conf_windows_cover);
        mMainSurfaceLayout = (RelativeLayout) findViewById(R.id.video_main_surface_status);
        mSurfaceState = (ImageView) findViewById(R.id.video_main_surface_status_icon);
        mSurfaceText = (TextView) findViewById(R.id.video_main_surface_status_txt);
        // The status cover starts hidden and is shown or hidden later by setPreviewMute.
        mMainSurfaceLayout.setVisibility(GONE);
        // A tap on the status cover reports a single click at once, without the double-click wait
        // in dispatchOnClickListener.
        mMainSurfaceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onViewClick();
                }
            }
        });
    }

    // A second tap within 300 ms counts as a double click; otherwise a single click fires after the delay
    @Override
    protected void dispatchOnClickListener() {
        // A pending message means this is the second tap, and removing it cancels the single
        // click. Taps at 0 and 200 ms give one onViewDoubleClick; taps at 0 and 400 ms give two
        // onViewClick calls.
        if (mHandle.hasMessages(WHAT_CLICK)) {
            mHandle.removeMessages(WHAT_CLICK);
            if (mOnClickListener != null) {
                mOnClickListener.onViewDoubleClick();
            }
        } else {
            mHandle.sendEmptyMessageDelayed(WHAT_CLICK, 300);
        }
    }

    @Override
    public NetMeetingMember getEmployee() {
        return mEmployee;
    }

    @Override
    public void setEmployee(final NetMeetingMember employee) {
        mEmployee = employee;
        // The avatar is only updated when both a member and a listener are set. The work is posted
        // so the image views are touched on the UI thread.
        if (mEmployee != null && mOnClickListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mOnClickListener != null) {
                        mOnClickListener.onEmployeeChanged(mEmployee);
                    }
                    // An account string containing "vistor" on either side gets a generated
                    // default head instead of a loaded avatar.
                    if (employee.getAccount().contains("vistor") || AppMgr.getUserId().contains("vistor")) {
                        mSurfaceState.setImageDrawable(ConfMeetingMgr.getManager().getDefaultHeadByType(AVATAR_TYPE.CONF_NOW_LIST, employee.getNickName(), employee.getAccount()));
                    } else {
                        // 设置用户头像
                        ConferenceHelper.getAvatar(getContext(), mSurfaceState, AVATAR_TYPE.CONF_RUNNING_MEMBER, employee.getAccount(), MEMBER_TYPE.MEMBER_APP_NUM);
                    }
                }
            });
        }
        // This runs at once, so a set listener gets onEmployeeChanged here and again when the
        // posted runnable runs.
        invalidateFrame();
    }

    @Override
    public boolean isRender() {
        // Returns false whenever no member has been assigned.
        return mEmployee != null && mEmployee.canRender();
    }

    @Override
    public void init() {
        // A second init before the first posted runnable has run also lands here, but the
        // runnable's own mInitGl check stops a second GL view from being created.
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
    public void renderFrame(byte[] data, int nImageWidth, int nImageHeight, int VideoPixelDepth) {
        renderFrame(data, nImageWidth, nImageHeight, VideoPixelDepth, 0);
    }

    /**
     * mainIndex is passed straight to the renderer; the four-argument override passes 0.
     */
    public void renderFrame(byte[] data, int nImageWidth, int nImageHeight, int VideoPixelDepth, int mainIndex) {
        if(!isVisible) {
            return;
        }
        if (!isRender()) {
            LDLogger.e(TAG, "renderFrame fail , mRender false  or mPreviewMute true");
            return;
        }
        if(mOpenGlView == null) {
            LDLogger.e(TAG, "renderFrame fail , mOpenGlView null");
            return;
        }
        // Frames wider than tall switch the view from CROP to FIT, and nothing here switches it
        // back. A 640x360 frame sets FIT; a 360x640 frame leaves the current mode.
        if(nImageWidth > nImageHeight) {
            mOpenGlView.setAspectMode(ECOpenGlView.AspectMode.FIT);
        }
        ECOpenGlRender renderer = mOpenGlView.getRenderer();
        if(renderer == null) {
            LDLogger.e(TAG, "renderFrame fail , OpenGlRender null");
            return;
        }
        renderer.renderFrame(data, nImageWidth, nImageHeight, VideoPixelDepth, mainIndex);
    }


    /**
     * The lock only covers posting; the view is built later on the UI thread, which is why mInitGl
     * is checked again inside.
     */
    synchronized void initPreviewGl() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mInitGl) {
                    return;
                }
                // The cover shows while the GL view is being set up, until setPreviewMute hides it
                // for a renderable member.
                mWindowCoverLayout.setVisibility(VISIBLE);
                // The GL view is created once and kept for the life of this layout.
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
     * Either the GL view is hidden and both cover layouts shown, or the GL view is shown and both
     * covers hidden.
     */
    private synchronized void setPreviewMute() {
        if (!isRender()) {
            if (mOpenGlView != null) {
                LogUtil.e(TAG, "setPreviewMute close Glview");
                mOpenGlView.setVisibility(GONE);
            }
            mWindowCoverLayout.setVisibility(VISIBLE);
            mMainSurfaceLayout.setVisibility(VISIBLE);
        } else {
            if (mOpenGlView != null) {
                mOpenGlView.setVisibility(VISIBLE);
            }
            mWindowCoverLayout.setVisibility(GONE);
            mMainSurfaceLayout.setVisibility(GONE);
        }
    }


    /**
     * Shared by tap handling, setEmployee and invalidateFrame, and each of them checks it for
     * null.
     */
    private TelConfCustomFrameLayout.OnViewTapClickListener mOnClickListener;

    public void setOnViewTapClickListener(TelConfCustomFrameLayout.OnViewTapClickListener listener) {
        this.mOnClickListener = listener;
    }


    public interface OnViewTapClickListener {
        void onViewClick();

        void onViewDoubleClick();

        void onEmployeeChanged(NetMeetingMember employee);
    }

    @Override
    public View getGlView() {
        return mOpenGlView;
    }

    /**
     * Same guards as renderFrame, but it forwards rotateDegree and leaves the aspect mode
     * unchanged.
     */
    @Override
    public void renderCapture(byte[] data, int nImageWidth, int nImageHeight, int VideoPixelDepth, int rotateDegree) {
        if (!isVisible) {
            return;
        }
        if (!isRender()) {
            LDLogger.e(TAG, "renderFrame fail , mRender false");
            return;
        }
        if (mOpenGlView == null) {
            LDLogger.e(TAG, "renderFrame fail , mOpenGlView null");
            return;
        }
        ECOpenGlRender renderer = mOpenGlView.getRenderer();
        if (renderer == null) {
            LDLogger.e(TAG, "renderFrame fail , OpenGlRender null");
            return;
        }
        renderer.renderCapture(data, nImageWidth, nImageHeight, VideoPixelDepth, rotateDegree);
    }

    @Override
    public void invalidateFrame() {
        // The listener is told even when mEmployee is null.
        if (mOnClickListener != null) {
            mOnClickListener.onEmployeeChanged(mEmployee);
        }
        // For a member whose exit() is true, a fixed text is set and the avatar icon is hidden;
        // otherwise the in-audio text and the icon are shown.
        if (mEmployee != null && mEmployee.exit()) {
            mSurfaceText.setText("\u5df2\u9000\u51fa");
            mSurfaceState.setVisibility(GONE);
        } else {
            mSurfaceText.setText(R.string.ytx_conf_in_audio);
            mSurfaceState.setVisibility(VISIBLE);
        }

        LDLogger.d(TAG, "[invalidateFrame] isRender " + isRender());

        // Visibility is applied last so it matches isRender for the member as it is now.
        setPreviewMute();
    }
}
