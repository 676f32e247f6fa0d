/*
 * Shows the top bar of a running meeting: a minimize button, the main speaker's nickname, a call
 * timer, and a hangup button whose label depends on whether the user is in the meeting. Both
 * buttons report through one OnVidyoTopBarCallback. The hangup callback receives the mInMeeting
 * value stored by setInMeeting. setMainNickName also stores a mute flag that setVidyoTime later
 * reads to prefix the time, so the nickname should be set before the timer ticks.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.videomeeting.R;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingService;

public class TeleInActionTopBar extends RelativeLayout {
    private TextView mNickView;
    private ImageView mMiniImageView;
    private LinearLayout mHangupViewLayout;
    private LinearLayout mTimerLayout;
    private TextView mTimeView;
    private TextView mExitView;
    private Context mContext;
    private OnVidyoTopBarCallback mCallback;

    private boolean mMute;

    private boolean mInMeeting;

    public interface OnVidyoTopBarCallback {
        void onMinimize();

        void onHangup(boolean inMeeting);
    }

    public TeleInActionTopBar(Context context) {
        super(context);
        init(context);
    }

    public TeleInActionTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TeleInActionTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 主要初始化TopAction显示控件
     *
     * @param context
     */
    private void init(Context context) {
        // The inflated layout is attached to this view, and the two click handlers read mCallback
        // only when a click happens.
        mContext = context;
        inflate(mContext, R.layout.ld_tele_conf_runing_top_bar, this);
        mMiniImageView = (ImageView) findViewById(R.id.conf_back);
        mTimerLayout = (LinearLayout) findViewById(R.id.conf_time_nick_view);
        mNickView = (TextView) findViewById(R.id.conf_main_nick_show);
        mTimeView = (TextView) findViewById(R.id.conf_time_show);
        mExitView = (TextView) findViewById(R.id.video_control_hangup_name);
        mMiniImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMinimize();
                }
            }
        });

        mHangupViewLayout = (LinearLayout) findViewById(R.id.video_control_hangup);

        mHangupViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onHangup(mInMeeting);
                }
            }
        });
    }

    public void setMainNickName(String nickName) {
        setMainNickName(nickName, false);
    }

    /**
     * If the exit label was not found, the method returns before storing mInMeeting, so hangup
     * keeps reporting the old value.
     */
    public void setInMeeting(boolean inMeeting) {
        if (mExitView == null) {
            return;
        }
        mInMeeting = inMeeting;
        if (inMeeting) {
            mExitView.setText(R.string.ld_conf_txt_video_exit);
        } else {
            mExitView.setText(R.string.ld_conf_txt_video_over);
        }
    }

    /**
     * The raw name is shown first. When VideoMeetingService has a callback registered, that name
     * is replaced by the one VideoMeetingService.getNickName returns. The one-argument form passes
     * false, which clears the mute flag.
     */
    public void setMainNickName(String nickName, boolean mute) {
        mMute = mute;
        mNickView.setText(nickName);
        if (VideoMeetingService.getiVideoMeetingCallBack() != null) {
            mNickView.setText(VideoMeetingService.getNickName(nickName));
        }
    }

    /**
     * While muted, the mute-mode string, one space and the time are shown; otherwise the time is
     * shown alone.
     */
    public void setVidyoTime(String time) {
        if (mMute) {
            mTimeView.setText(getResources().getString(R.string.ld_conf_txt_enter_mute_mode) + " " + time);
        } else {
            mTimeView.setText(time);
        }
    }

    public void setOnVidyoTopBarCallback(OnVidyoTopBarCallback callback) {
        mCallback = callback;
    }

}
