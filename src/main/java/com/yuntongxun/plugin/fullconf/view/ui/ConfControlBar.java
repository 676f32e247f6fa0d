/*
 * Conference control bar: it inflates six text buttons, sends their taps to one
 * OnControlClickListener and redraws the mute, camera and screen-share buttons with a matching
 * label and top icon. For mute and camera the bar asks the listener for the new state and draws
 * the boolean it returns. Screen-share state is only set from outside through setScreenShareState.
 * Until a listener is registered, taps change nothing.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;

public class ConfControlBar extends RelativeLayout implements View.OnClickListener{

    private TextView member_tv;
    private TextView mute_tv;
    //开启和关闭摄像头
    private TextView video_tv;
    private TextView mMinTV;

    //屏幕共享
    private TextView mTvScreenShare;
    private TextView mTvWhiteBoard;

    /**
     * Holds a single listener; each setOnControlClickListener call replaces it, and null is
     * accepted.
     */
    private OnControlClickListener callBack;

    public ConfControlBar(Context context) {
        this(context, null);
    }

    public ConfControlBar(Context context, AttributeSet attrs) {
        // Every constructor chain ends in the three-argument constructor, so init runs exactly
        // once for each way of building the bar.
        this(context, attrs, -1);
    }

    public ConfControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout as children of this bar so the lookups below find the buttons. A
        // missing id gives a null field, and the setOnClickListener calls below would then throw.
        inflate(context, R.layout.yh_conf_control_bar, this);
        member_tv = findViewById(R.id.conf_control_member_tv);
        mute_tv = findViewById(R.id.conf_control_mute_tv);
        video_tv = findViewById(R.id.conf_control_video_tv);
        mTvWhiteBoard = findViewById(R.id.conf_control_white_board_tv);
        mTvScreenShare = findViewById(R.id.conf_control_screen_share_tv);
        mMinTV = findViewById(R.id.conf_control_min_tv);

        member_tv.setOnClickListener(this);
        mute_tv.setOnClickListener(this);
        video_tv.setOnClickListener(this);
        mTvWhiteBoard.setOnClickListener(this);
        mTvScreenShare.setOnClickListener(this);
        mMinTV.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // One OnClickListener serves all six buttons, so the branch is picked by the tapped view's
        // id.
        int id = view.getId();
        if(id == R.id.conf_control_member_tv) {
            if(callBack != null) {
                callBack.onMemberClick();
            }

        }else if(id == R.id.conf_control_mute_tv) {
            if(callBack != null) {
                // The listener's return value is taken as the new muted state and drawn at once,
                // so the listener must return the state after its toggle.
                boolean mute = callBack.onMuteClick();
                setMuteState(mute);
            }

        }else if(id == R.id.conf_control_video_tv) {
            if(callBack != null) {
                // Same pattern for the camera: the returned boolean is drawn as camera on (true)
                // or off (false).
                setVideoState(callBack.onVideoClick());
            }

        }else if(id == R.id.conf_control_white_board_tv) {
            if(callBack != null) {
                callBack.onWhiteBoardClick();
            }
        } else if(id == R.id.conf_control_screen_share_tv) {
            if(callBack != null) {
                callBack.onScreenShareClick();
            }
        } else if(id == R.id.conf_control_min_tv) {
            if(callBack != null) {
                callBack.onExitFullScreen();
            }
        }
    }

    /**
     * 设置静音按钮状态
     */
    public void setMuteState(boolean isMuted){
        if (mute_tv == null){
            return;
        }
        // The label and icon are swapped as a pair. setBounds is required because
        // setCompoundDrawables draws nothing for a drawable whose bounds are empty. The 5 dp
        // padding is converted to pixels by DensityUtil.
        if (!isMuted){// 取消静音
            mute_tv.setText(getContext().getString(R.string.ytx_conference_cancel_mute));
            Drawable drawable = getResources().getDrawable(R.drawable.mute_on_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mute_tv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            mute_tv.setCompoundDrawables(null, drawable, null, null);

            // Asks for a new layout pass because the new text and icon can change the button's
            // measured size.
            mute_tv.requestLayout();
        }else {
            mute_tv.setText(getContext().getString(R.string.ytx_conference_mute));
            Drawable drawable = getResources().getDrawable(R.drawable.mute_off_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mute_tv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            mute_tv.setCompoundDrawables(null, drawable, null, null);
            mute_tv.requestLayout();
        }
    }

    /**
     * 设置本地视频按钮状态
     */
    public void setVideoState(boolean isOn) {
        if(video_tv == null) {
            return;
        }

        // true shows the close-camera label with camera_on_icon; false shows the open-camera label
        // with camera_off_icon.
        if (isOn){
            video_tv.setText(getContext().getString(R.string.ytx_conference_close_camera));
            Drawable drawable = getResources().getDrawable(R.drawable.camera_on_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            video_tv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            video_tv.setCompoundDrawables(null, drawable, null, null);
            video_tv.requestLayout();
        }else {
            video_tv.setText(getContext().getString(R.string.ytx_conference_open_camera));
            Drawable drawable = getResources().getDrawable(R.drawable.camera_off_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            video_tv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            video_tv.setCompoundDrawables(null, drawable, null, null);

            video_tv.requestLayout();
        }
    }

    /**
     * 设置屏幕共享按钮状态
     * @param isShareState 是否在屏幕共享
     */
    public void setScreenShareState(boolean isShareState) {
        if(mTvScreenShare == null) {
            return;
        }
        if (isShareState){
            // This branch uses the resource-id overload of setText; otherwise it sets the icon the
            // same way as the mute and camera buttons.
            mTvScreenShare.setText(R.string.ytx_conference_open_screen_share);
            Drawable drawable = getResources().getDrawable(R.drawable.share_on_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvScreenShare.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            mTvScreenShare.setCompoundDrawables(null, drawable, null, null);
            mTvScreenShare.requestLayout();
        }else {
            mTvScreenShare.setText(R.string.ytx_conference_close_screen_share);
            Drawable drawable = getResources().getDrawable(R.drawable.share_off_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvScreenShare.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            mTvScreenShare.setCompoundDrawables(null, drawable, null, null);
            mTvScreenShare.requestLayout();
        }

    }

    public void setOnControlClickListener(OnControlClickListener listener) {
        callBack = listener;
    }

    /**
     * Only onMuteClick and onVideoClick return a value, and the bar redraws from it; for the other
     * four callbacks the bar changes nothing itself.
     */
    public interface OnControlClickListener{
        //点击成员
        void onMemberClick();
        //点击静音
        boolean onMuteClick();
        //点击摄像机
        boolean onVideoClick();
        //点击屏幕共享
        void onScreenShareClick();
        //点击白板
        void onWhiteBoardClick();

        //退出全屏 切换成视频
        void onExitFullScreen();
    }
}
