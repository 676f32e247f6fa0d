/*
 * Provides the in-meeting control bar: buttons for microphone, speaker, camera on/off, front/back
 * camera, whiteboard, and previous/next page. Each tap is forwarded to a single
 * OnVidyoControllerListener, and nothing happens while no listener is set. The setFrontCamera,
 * setMuteCamera, setMuteMic and setSpeaker setters only change a button's background and icon;
 * they never call the listener. So after the listener's action changes a state, the caller must
 * call the matching setter to update the display. The page buttons are shown or hidden by the
 * caller as paging allows.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.videomeeting.LDLogger;
import com.yuntongxun.plugin.videomeeting.R;

/**
 * 视频会议控制布局
 */

public class TeleControllerLayout extends LinearLayout {

    public static final String TAG = "LaiDian.VidyoControllerLayout";


    /**
     * 静音操作
     */
    private ImageView mSlienceSwitcher;
    /**
     * 扬声器切换操作
     */
    private ImageView mSpeakerSwitcher;
    /**
     * 切换前后摄像头
     */
    private ImageView mCameraSwitcher;

    private ImageView mMuteCameraSwitcher;

    /**
     * 开启白板
     */
    private ImageView mStartWbssBtn;

    private RelativeLayout mMuteCameraRl;

    private RelativeLayout mCameraRl;

    private RelativeLayout mSlienceRl;

    private RelativeLayout mSpeakerRl;

    private RelativeLayout mStartWbssRl;

    private TextView mSlienceTv;
    private TextView mSpeakerTv;
    private TextView mMuteCameraTv;
    private TextView mCameraTv;
    private TextView mStartWbssTv;

    /**
     * The single receiver of every button tap. It can be replaced at any time, and each click
     * handler reads it at the moment of the click.
     */
    private OnVidyoControllerListener mOnVidyoControllerListener;

    /**
     * 上一页操作控件
     */
    private View previewPageBtn;

    /**
     * 下一页操作控件
     */
    private View nextPageBtn;

    public TeleControllerLayout(Context context) {
        this(context, null);
    }

    public TeleControllerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here with defStyleAttr 0, so every path
     * inflates the layout once and wires the buttons once. The three-argument LinearLayout
     * constructor used here was added in API level 11, which is what the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TeleControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ld_teleconf_video_conf_control_btn_layout, this, true);
        initControllerLayout();
    }

    /**
     * Binds each view by id from the inflated layout. Only the icon views and the two page views
     * get click handlers; the surrounding RelativeLayouts are used just for their background, and
     * the TextViews are only looked up.
     */
    private void initControllerLayout() {


        mSlienceSwitcher = (ImageView) findViewById(R.id.video_slience_icon);
        mSpeakerSwitcher = (ImageView) findViewById(R.id.video_speaker_icon);
        mMuteCameraSwitcher = (ImageView) findViewById(R.id.video_mute_camera_icon);
        mCameraSwitcher = (ImageView) findViewById(R.id.video_switch_camera_icon);
        mStartWbssBtn = (ImageView) findViewById(R.id.video_start_wbss_icon);

        mSlienceRl = (RelativeLayout) findViewById(R.id.video_slience_view);
        mSpeakerRl = (RelativeLayout) findViewById(R.id.video_speaker_view);
        mMuteCameraRl = (RelativeLayout) findViewById(R.id.video_mute_camera_view);
        mCameraRl = (RelativeLayout) findViewById(R.id.video_switch_camera_view);
        mStartWbssRl = (RelativeLayout) findViewById(R.id.video_start_wbss_view);

        mSlienceTv = (TextView) findViewById(R.id.video_slience_txt);
        mSpeakerTv = (TextView) findViewById(R.id.video_speaker_txt);
        mMuteCameraTv = (TextView) findViewById(R.id.video_mute_camera_txt);
        mCameraTv = (TextView) findViewById(R.id.video_switch_camera_txt);
        mStartWbssTv = (TextView) findViewById(R.id.video_start_wbss_txt);
        previewPageBtn = findViewById(R.id.video_sub_preview);
        nextPageBtn = findViewById(R.id.video_sub_next);

        // Every handler follows the same pattern: check the listener at click time, then forward
        // to one callback. The listener is expected to change the real state and then call the
        // matching setter.
        mSlienceSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVidyoControllerListener != null) {
                    mOnVidyoControllerListener.onSwitchMute();
                }
            }
        });

        mSpeakerSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVidyoControllerListener != null) {
                    mOnVidyoControllerListener.onSwitchSpeaker();
                }
            }
        });

        mMuteCameraSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVidyoControllerListener != null) {
                    mOnVidyoControllerListener.onMuteCamera();
                }
            }
        });

        mCameraSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVidyoControllerListener != null) {
                    mOnVidyoControllerListener.onSwitchCamera();
                }
            }
        });

        mStartWbssBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVidyoControllerListener != null) {
                    mOnVidyoControllerListener.onStartWbss();
                }
            }
        });

        previewPageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVidyoControllerListener != null) {
                    mOnVidyoControllerListener.onPreviewPage();
                }
            }
        });

        nextPageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVidyoControllerListener != null) {
                    mOnVidyoControllerListener.onNextPage();
                }
            }
        });

    }

    /**
     * 隐藏下一页控件
     */
    public void hideNextPageBtn() {
        // GONE frees the button's space in the layout, unlike INVISIBLE.
        LDLogger.d(TAG, " hideNextPageBtn ");
        nextPageBtn.setVisibility(GONE);
    }

    /**
     * 显示下一页操作控件
     */
    public void showNextPageBtn() {
        LDLogger.d(TAG, " showNextPageBtn ");
        nextPageBtn.setVisibility(VISIBLE);
    }

    /**
     * 隐藏上一页操作控件
     */
    public void hidePreviewPageBtn() {
        LDLogger.d(TAG, " hidePreviewPageBtn ");
        previewPageBtn.setVisibility(GONE);
    }

    /**
     * 显示上一页操作控件
     */
    public void showPreviewPageBtn() {
        LDLogger.d(TAG, " showPreviewPageBtn ");
        previewPageBtn.setVisibility(VISIBLE);
    }

    /**
     * true selects the black circle and front-camera icon; false selects the white circle and
     * back-camera icon.
     */
    public void setFrontCamera(boolean isFront) {
        if (isFront) {
            mCameraRl.setBackgroundResource(R.drawable.ld_conf_video_black_circle_shape);
            mCameraSwitcher.setImageResource(R.drawable.ld_teleconf_video_face_camera_icon);
        } else {
            mCameraRl.setBackgroundResource(R.drawable.ld_conf_video_white_circle_shape);
            mCameraSwitcher.setImageResource(R.drawable.ld_teleconf_video_back_camera_icon);
        }
    }

    /**
     * The inverse colour mapping of setFrontCamera: true selects the white circle and mute-camera
     * icon, false the black circle and unmute icon.
     */
    public void setMuteCamera(boolean isPush) {
        if (isPush) {
            mMuteCameraRl.setBackgroundResource(R.drawable.ld_conf_video_white_circle_shape);
            mMuteCameraSwitcher.setImageResource(R.drawable.ld_teleconf_video_mute_camera_icon);
        } else {
            mMuteCameraRl.setBackgroundResource(R.drawable.ld_conf_video_black_circle_shape);
            mMuteCameraSwitcher.setImageResource(R.drawable.ld_teleconf_video_unmute_camera_icon);
        }
    }

    /**
     * true gives the white circle and silence icon, false the black circle and unsilence icon.
     */
    public void setMuteMic(boolean isMuteMic) {
        if (isMuteMic) {
            mSlienceRl.setBackgroundResource(R.drawable.ld_conf_video_white_circle_shape);
            mSlienceSwitcher.setImageResource(R.drawable.ld_teleconf_video_silence_icon);
        } else {
            mSlienceRl.setBackgroundResource(R.drawable.ld_conf_video_black_circle_shape);
            mSlienceSwitcher.setImageResource(R.drawable.ld_teleconf_video_unsilence_icon);
        }
    }

    /**
     * true gives the white circle and mute-speaker icon, false the black circle and unmute-speaker
     * icon.
     */
    public void setSpeaker(boolean isOutput) {
        if (isOutput) {
            mSpeakerRl.setBackgroundResource(R.drawable.ld_conf_video_white_circle_shape);
            mSpeakerSwitcher.setImageResource(R.drawable.ld_teleconf_video_mute_speaker_icon);
        } else {
            mSpeakerRl.setBackgroundResource(R.drawable.ld_conf_video_black_circle_shape);
            mSpeakerSwitcher.setImageResource(R.drawable.ld_teleconf_video_unmute_speaker_icon);
        }
    }

    public void setOnVidyoControllerListener(OnVidyoControllerListener onVidyoControllerListener) {
        this.mOnVidyoControllerListener = onVidyoControllerListener;
    }

    /**
     * Every callback runs on the thread that delivers the click, after the click has been checked
     * for a non-null listener.
     */
    public interface OnVidyoControllerListener {

        /**
         * 静音切换
         */
        void onSwitchMute();

        /**
         * 摄像头开关切换
         */
        void onMuteCamera();

        /**
         * 扬声器切换
         */
        void onSwitchSpeaker();

        /**
         * 切换前后摄像头
         */
        void onSwitchCamera();

        /**
         * 白板开启
         */
        void onStartWbss();

        /**
         * 上一页
         */
        void onPreviewPage();

        /**
         * 下一页
         */
        void onNextPage();

    }

}
