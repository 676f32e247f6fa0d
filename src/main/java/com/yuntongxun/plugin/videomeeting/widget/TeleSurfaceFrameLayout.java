/*
 * Shows one video-meeting member in a frame that holds a number or nickname label, an avatar cover
 * with a state line, a mute status view and an OpenGL view, and switches between video and avatar
 * depending on whether the assigned member can render. setEmployee stores the member, calls
 * invalidateFrame at once to set the mute icon and state text, and posts a UI refresh of the
 * labels and visibility. Incoming video goes through renderFrame and renderCapture, which reach
 * the GL view's renderer only while isRender holds. Clicks go through dispatchOnClickListener to
 * the listener given to setOnFrameClickListener.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.voip.video.ECOpenGlRender;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.videomeeting.LDLogger;
import com.yuntongxun.plugin.videomeeting.R;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingMember;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingService;

/**
 * GLSurfaceView 显示布局
 */
public class TeleSurfaceFrameLayout extends AbstractFrame {

    /**
     * Log tag for the error entries written when a render call drops its data.
     */
    public static final String TAG = "LaiDian.TeleSurfaceFrameLayout";

    private TextView mNickView;
    private TelVideoAvatarView mTelAvatarView;
    private TelVideoStatusView mTelStatusView;
    private ECOpenGlView mOpenGlView;

    /**
     * Optional click callback; while it is null, frame clicks are ignored.
     */
    private OnFrameClickListener mOnClickListener;

    public TeleSurfaceFrameLayout(Context context) {
        super(context);
        initView();
    }

    public TeleSurfaceFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TeleSurfaceFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Hands the listener this frame and the member it currently holds, which may be null if none
     * has been set.
     */
    @Override
    protected void dispatchOnClickListener() {
        if(mOnClickListener != null) {
            mOnClickListener.onFrameClick(this, mEmployee);
        }
    }

    /**
     * Run by every constructor. Inflating with attachToRoot true makes the layout's views children
     * of this frame, so the findViewById calls below find them. The GL view is put in crop aspect
     * mode and preview render type.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ld_tele_sub_member_layout, this, true);
        mNickView = (TextView) findViewById(R.id.video_sub_surface_view_nick);
        mTelAvatarView = (TelVideoAvatarView) findViewById(R.id.video_sub_surface_view_2_cover);
        mTelStatusView = (TelVideoStatusView) findViewById(R.id.video_sub_surface_view_2_status);

        mOpenGlView = (ECOpenGlView)findViewById(R.id.gl_view);
        mOpenGlView.setAspectMode(ECOpenGlView.AspectMode.CROP);
        mOpenGlView.setGlType(ECOpenGlView.RenderType.RENDER_PREVIEW);

        // The state line starts with the invited text and is visible until invalidateFrame or init
        // changes it.
        mTelAvatarView.mUserState.setText(R.string.ld_conf_txt_video_incoming_conf);
        mTelAvatarView.mUserState.setVisibility(VISIBLE);
    }


    public interface OnFrameClickListener {
        void onFrameClick(View view, VideoMeetingMember employee);
    }


    public VideoMeetingMember getEmployee() {
        return mEmployee;
    }

    /**
     * Passing null stores null and returns without touching any view, so the old texts and
     * visibility stay on screen.
     */
    public void setEmployee(VideoMeetingMember employee) {
        mEmployee = employee;
        if(mEmployee == null) {
            return ;
        }

        // The runnable reads mEmployee again when it runs, so a later setEmployee(null) before it
        // runs makes it do nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if(mEmployee == null) {
                    return;
                }
                if (mNickView != null) {
                    // The number is shown first and is replaced by the nickname below when a
                    // meeting callback is registered.
                    mNickView.setText(mEmployee.getNumber());
                    if (mTelAvatarView != null) {
                        if (mTelAvatarView.mUserNick != null) {
                            mTelAvatarView.mUserNick.setText(mEmployee.getNumber());
                        }

                        if (mTelAvatarView.mUserPhoto != null) {
                            mTelAvatarView.mUserPhoto.setImageResource(R.drawable.ytx_personal_center_head_portrait);
                        }
                        // Reached only when the avatar view exists; it is found in initView, so in
                        // practice it runs every time.
                        setVisibilityMode();
                        if (VideoMeetingService.getiVideoMeetingCallBack() != null) {
                            VideoMeetingService.setNickName(mEmployee, mTelAvatarView.mUserPhoto, mTelAvatarView.mUserNick);
                        }
                    }

                    if (VideoMeetingService.getiVideoMeetingCallBack() != null) {
                        mNickView.setText(VideoMeetingService.getNickName(mEmployee.getNumber()));
                    }
                }
            }
        });
        // Runs now, before the posted runnable; the runnable's setVisibilityMode then decides the
        // GL view's final visibility.
        invalidateFrame();
    }

    /**
     * True only when a member is set and its canRender returns true; this gates visibility and
     * both render paths.
     */
    @Override
    public boolean isRender() {
        return mEmployee != null && mEmployee.canRender();
    }

    /**
     * Posts a refresh that hides the state line while rendering and reapplies the visibility mode;
     * it never makes the state line visible again.
     */
    public void init() {
        post(new Runnable() {
            @Override
            public void run() {
                if(isRender()) {
                    mTelAvatarView.mUserState.setVisibility(GONE);
                }
                setVisibilityMode();
            }
        });
    }


    /**
     * A rendering member gets the GL view and nickname label; otherwise only the avatar cover
     * shows.
     */
    private void setVisibilityMode() {
        if(isRender()) {
            mTelAvatarView.setVisibility(GONE);
            mOpenGlView.setVisibility(VISIBLE);
            mNickView.setVisibility(VISIBLE);
        } else {
            mTelAvatarView.setVisibility(VISIBLE);
            mOpenGlView.setVisibility(GONE);
            mNickView.setVisibility(GONE);
        }
    }

    /**
     * Drops the frame and logs an error when the member cannot render or the GL view or its
     * renderer is missing; otherwise the data is passed on unchanged.
     */
    @Override
    public final void renderFrame(byte[] data, int width, int height, int mode) {
        if (!isRender()) {
            LDLogger.e(TAG, "renderFrame fail , mRender false");
            return;
        }

        if(mOpenGlView == null) {
            LDLogger.e(TAG, "renderFrame fail , mOpenGlView null");
            return;
        }

        ECOpenGlRender openGlRender = mOpenGlView.getRenderer();
        if(openGlRender == null) {
            LDLogger.e(TAG, "renderFrame fail , OpenGlRender null");
            return;
        }
        openGlRender.renderFrame(data, width, height, mode);
    }

    /**
     * Same guards and log text as renderFrame, then passes the frame together with its rotation
     * value to the renderer's capture path.
     */
    @Override
    public void renderCapture(byte[] data, int width, int height, int degress, int mode) {

        if (!isRender()) {
            LDLogger.e(TAG, "renderFrame fail , mRender false");
            return;
        }

        if(mOpenGlView == null) {
            LDLogger.e(TAG, "renderFrame fail , mOpenGlView null");
            return;
        }

        ECOpenGlRender openGlRender = mOpenGlView.getRenderer();
        if(openGlRender == null) {
            LDLogger.e(TAG, "renderFrame fail , OpenGlRender null");
            return;
        }
        openGlRender.renderCapture(data, width, height, degress, mode);
    }

    /**
     * Does nothing until both the status view and a member exist. The status view and mute icon
     * show only when the member cannot speak.
     */
    @Override
    public void invalidateFrame() {
        if(mTelStatusView == null) {
            return ;
        }

        if(mEmployee == null) {
            return ;
        }

        if(!mEmployee.canSpeaker()) {
            mTelStatusView.mMuteIcon.setVisibility(VISIBLE);
            mTelStatusView.setVisibility(VISIBLE);
        } else {
            mTelStatusView.mMuteIcon.setVisibility(GONE);
            mTelStatusView.setVisibility(GONE);
        }

        // An inactive member hides the GL view and shows the state line; a type other than the
        // three handled keeps the state line's previous text.
        if(!mEmployee.active()) {
            if(mEmployee.type == VideoMeetingMember.Type.UN_ACCEPT) {
                mTelAvatarView.mUserState.setText(R.string.ld_conf_txt_video_incoming_fail);
            } else if (mEmployee.type == VideoMeetingMember.Type.INVITE) {
                // 被邀请
                mTelAvatarView.mUserState.setText(R.string.ld_conf_txt_video_incoming_conf);
            } else if (mEmployee.type == VideoMeetingMember.Type.EXIT
                    || mEmployee.type == VideoMeetingMember.Type.SHOT_OFF){
                // 离开
                mTelAvatarView.mUserState.setText(R.string.ld_conf_txt_video_exit_conf);
            }

            mTelAvatarView.mUserState.setVisibility(VISIBLE);
            mOpenGlView.setVisibility(GONE);
        } else {
            mTelAvatarView.mUserState.setVisibility(GONE);
            mOpenGlView.setVisibility(VISIBLE);
        }
    }


    public void setOnFrameClickListener(OnFrameClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Returns the GL view typed as a plain View.
     */
    @Override
    public View getGlView() {
        return mOpenGlView;
    }
}
