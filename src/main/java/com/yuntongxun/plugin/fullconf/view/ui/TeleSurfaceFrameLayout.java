/*
 * A view for one conference member's tile. It inflates a layout holding a nickname label, an SSRC
 * label, a stats label, a state icon, an avatar cover and an OpenGL view. setEmployee stores the
 * member (the inherited mEmployee field) and posts the label, avatar and icon updates to the
 * view's message queue. The GL view is shown only while both isShow and the member's canRender()
 * hold: setVisibilityMode, invalidateFrame and isShowOpenGlView each apply this rule. Video frames
 * and captures reach the GL renderer only when isRender() is true, and clicks go to an
 * OnFrameClickListener together with the current member.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.voip.video.ECOpenGlRender;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.YHSettingUtils;
import com.yuntongxun.plugin.fullconf.bean.ConfReport;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.helper.LDLogger;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;

/**
 * Desc:
 * 面状帧布局，支持被绘制帧和点击响应事件代理逻辑。
 */
public class TeleSurfaceFrameLayout extends AbstractFrame {
    public static final String TAG = "LaiDian.TeleSurfaceFrameLayout";
    /**
     * When true, handlerStatus hides the state icon whatever the member's state.
     */
    public  boolean hideStatus;
    private TelVideoAvatarViewnew mTelAvatarView;
    private ECOpenGlView mOpenGlView;
    private OnFrameClickListener mOnClickListener;
    private TextView mNickView, member_ssrc, member_report;

    private ImageView member_state;
    /**
     * A visibility gate set by callers. It starts true and is combined with canRender() wherever
     * the GL view's visibility is decided.
     */
    private boolean isShow = true;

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

    @Override
    protected void dispatchOnClickListener() {
        if(null != mOnClickListener) {
            mOnClickListener.onFrameClick(this, mEmployee);
        }
    }

    /**
     * Every constructor calls this, so the view fields are assigned before any other method uses
     * them. The SSRC label is hidden here when the setting is off, and setEmployee later checks
     * the label's visibility rather than reading the setting again. The GL view starts GONE.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.conf_ld_tele_sub_member_layout, this, true);
        mNickView = (TextView) findViewById(R.id.video_sub_surface_view_nick);
        member_ssrc = (TextView) findViewById(R.id.conf_memeber_ssrc_tv);
        if (!YHSettingUtils.getConfSsrc()) {
            member_ssrc.setVisibility(GONE);
        }
        member_report = (TextView) findViewById(R.id.conf_member_sub_report_tv);
        member_state = (ImageView) findViewById(R.id.conf_running_member_state);
        mTelAvatarView = (TelVideoAvatarViewnew) findViewById(R.id.video_sub_surface_view_2_cover);
        mOpenGlView = (ECOpenGlView) findViewById(R.id.gl_view);
        mOpenGlView.setAspectMode(ECOpenGlView.AspectMode.CROP);
        mOpenGlView.setGlType(ECOpenGlView.RenderType.RENDER_PREVIEW);
        mOpenGlView.setVisibility(View.GONE);
    }

    @Override
    public NetMeetingMember getEmployee() {
        return mEmployee;
    }

    @Override
    public void setEmployee(final NetMeetingMember employee) {
        mEmployee = employee;
        if (null != this.mEmployee) {
            this.post(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    // The field can be cleared by a later setEmployee(null) before this runnable
                    // runs. In that case the tile is left untouched.
                    if (null == TeleSurfaceFrameLayout.this.mEmployee) {
                        return;
                    }
                    // An empty nickname falls back to ConferenceHelper.getNickName, with the
                    // account passed in both account arguments.
                    String nickName = !TextUtils.isEmpty(employee.getNickName()) ? employee.getNickName() : ConferenceHelper.getNickName(TeleSurfaceFrameLayout.this.getContext(), employee.getAccount(), employee.getAccount(), MEMBER_TYPE.MEMBER_APP_NUM);
                    if (null != mNickView) {
                        String deviceTypeName = ConferenceHelper.getDeviceTypeName(TeleSurfaceFrameLayout.this.mEmployee.getDeviceType());
                        mNickView.setText(nickName + deviceTypeName);
                    }

                    if (member_ssrc.getVisibility() != GONE) {
                        member_ssrc.setText(employee.getVideoSsrc());
                    }

                    if (null != mTelAvatarView) {
                        if (mTelAvatarView.mUserPhoto != null) {
                            // Visitor members, and any local user id containing "vistor", get a
                            // default head drawable. Everyone else gets an avatar loaded through
                            // ConferenceHelper.getAvatar.
                            if (ConferenceHelper.isVistor(employee.getAccount()) || AppMgr.getUserId().contains("vistor")) {
                                Drawable drawable = ConfMeetingMgr.getManager().getDefaultHeadByType(
                                        AVATAR_TYPE.CONF_CONTROL_MEMBER, employee.getNickName(), employee.getAccount());
                                mTelAvatarView.mUserPhoto.setImageDrawable(drawable);
                            } else {
                                ConferenceHelper.getAvatar(getContext(), mTelAvatarView.mUserPhoto
                                        , AVATAR_TYPE.CONF_RUNNING_MEMBER, employee.getAccount(), MEMBER_TYPE.MEMBER_APP_NUM);
                            }
                        }
                        // GL visibility is refreshed here only when the avatar cover view exists.
                        setVisibilityMode();
                    }

                    // 静音状态
                    handlerStatus(member_state, mEmployee);

                }
            });
        }
        invalidateFrame();
    }


    /**
     * The icon ends up visible, showing the close-speak drawable, only when hideStatus is false,
     * the member is active and canSpeaker() is false. Every other combination leaves it GONE.
     */
    private void handlerStatus(ImageView mImgHandsUp, NetMeetingMember employee) {
        if (hideStatus) {
            mImgHandsUp.setVisibility(GONE);
        } else {
            mImgHandsUp.setVisibility(VISIBLE);
            if (!employee.active()) {
                mImgHandsUp.setVisibility(GONE);
            } else {
                if (!employee.canSpeaker()) {
                    mImgHandsUp.setImageResource(R.drawable.yh_member_close_speak);
                } else {
                    mImgHandsUp.setVisibility(GONE);
                }
            }
        }
    }


    /**
     * Fills the label with five lines of stream statistics. confReport must not be null.
     */
    public void setMemberReport(ConfReport confReport) {

        if (null != member_report) {
            member_report.setText("width : " + confReport.getWidth()
                    + "\nheight : " + confReport.getHeight()
                    + "\ncodecName : " + confReport.getCodecName()
                    + "\ntransmit : " + confReport.getTransmitBitraate()
                    + "\nframeRate : " + confReport.getFrameRate());
        }
    }


    @Override
    public boolean isRender() {
        return null != mEmployee && mEmployee.canRender();
    }

    @Override
    public void init() {
        this.post(new Runnable() {
            @Override
            public void run() {
                setVisibilityMode();
            }
        });
    }

    private void setVisibilityMode() {
        if (isRender() && isShow) {
            mOpenGlView.setVisibility(VISIBLE);
        } else {
            mOpenGlView.setVisibility(GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setNickName(String userName) {
        if (null == mEmployee) {
            return;
        }
        if (null != mNickView) {
            if (!TextUtil.isEmpty(userName)) {
                String deviceTypeName = ConferenceHelper.getDeviceTypeName(mEmployee.getDeviceType());
                mNickView.setText(userName + deviceTypeName);
            }
        }

    }


    @Override
    public final void renderFrame(byte[] data, int width, int height, int format) {
        renderFrame(data, width, height, format, 0);
    }

    public final void renderFrame(byte[] data, int width, int height, int format, int rotateDegree) {
        if (!isRender()) {
            LDLogger.e(TAG, "renderFrame fail , mRender false");
            return;
        }

        if (null == mOpenGlView) {
            LDLogger.e(TAG, "renderFrame fail , mOpenGlView null");
            return;
        }

        // Wider-than-tall frames switch the view to FIT, and nothing here resets it to CROP. For
        // example, a 1280x720 frame sets FIT, and a later 720x1280 frame keeps FIT.
        if (width > height) {
            mOpenGlView.setAspectMode(ECOpenGlView.AspectMode.FIT);
        }

        ECOpenGlRender openGlRender = mOpenGlView.getRenderer();
        if (openGlRender == null) {
            LDLogger.e(TAG, "renderFrame fail , OpenGlRender null");
            return;
        }

        openGlRender.renderFrame(data, width, height, format, rotateDegree);
    }

    public void setOnFrameClickListener(OnFrameClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public View getGlView() {
        return mOpenGlView;
    }

    @Override
    public void renderCapture(byte[] yuv_, int width, int height, int format, int rotateDegree) {
        // isVisible is inherited. When it is false the capture is dropped without logging, unlike
        // the checks that follow.
        if (!isVisible) {
            return;
        }
        if (!isRender()) {

            LDLogger.e(TAG, "renderFrame fail , mRender false");
            return;
        }
        if (null == mOpenGlView) {
            LDLogger.e(TAG, "renderFrame fail , mOpenGlView null");
            return;
        }
        ECOpenGlRender openGlRender = mOpenGlView.getRenderer();
        if (openGlRender == null) {
            LDLogger.e(TAG, "renderFrame fail , OpenGlRender null");
            return;
        }
        openGlRender.renderCapture(yuv_, width, height, format, rotateDegree);
    }

    @Override
    public void invalidateFrame() {
        // Applies the same visibility rule as setVisibilityMode, but synchronously, and also
        // refreshes the state icon.
        if (null == mEmployee) {
            return;
        }

        mOpenGlView.setVisibility(isShow && mEmployee.canRender() ? VISIBLE : GONE);
        handlerStatus(member_state, mEmployee);
    }

    /**
     * The flag is stored even when the GL view is missing, so later visibility checks use it. A
     * null member counts as not rendering.
     */
    public void isShowOpenGlView(boolean isShow) {
        this.isShow = isShow;
        if (mOpenGlView == null) {
            return;
        }
        mOpenGlView.setVisibility(isShow && mEmployee != null && mEmployee.canRender() ? VISIBLE : GONE);
    }

    public interface OnFrameClickListener {
        void onFrameClick(View view, NetMeetingMember employee);
    }
}
