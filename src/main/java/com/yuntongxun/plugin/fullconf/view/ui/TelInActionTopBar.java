/*
 * Top bar of a running conference that inflates its layout and sends taps on minimize, hang-up,
 * camera and hands-free to an OnVidyoTopBarCallback. The camera and hands-free taps ask the
 * callback for the new state and set the icon from the boolean it returns. setInMeeting records
 * whether hang-up means quitting or dismissing, and that flag is passed to onHangup. Other setters
 * fill in the nickname and elapsed-time text.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.R;

public class TelInActionTopBar extends RelativeLayout {

    private ImageView mMiniImageView;
    private TextView mNickView;
    private TextView mTimeView;
    private TextView mExitView;
    private ImageView camara;
    private ImageView handsfree;

    private LinearLayout mTimerLayout;
    private LinearLayout mHangupViewLayout;
    private OnVidyoTopBarCallback mCallback;
    /**
     * Stays false until setInMeeting is called, and is handed to onHangup on each hang-up tap.
     */
    private boolean mInMeeting;
    private boolean mMute;

    public TelInActionTopBar(Context context) {
        super(context);
        init(context);
    }

    public TelInActionTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TelInActionTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.conf_ld_tele_conf_runing_top_bar, this, true);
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
        camara = (ImageView) findViewById(R.id.conf_running_top_bar_camara);
        handsfree = (ImageView) findViewById(R.id.conf_running_top_bar_Handsfree);
        mHangupViewLayout = (LinearLayout) findViewById(R.id.video_control_hangup);
        mHangupViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // Passes the flag last set by setInMeeting, so the callback can tell a quit
                    // from a dismiss.
                    mCallback.onHangup(mInMeeting);
                }
            }
        });

        camara.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The callback performs the toggle and returns the resulting state, and the
                    // icon follows that value rather than a state kept here.
                    boolean camaraState = mCallback.onCamaraClick();
                    setCamaraState(camaraState);
                }
            }
        });

        handsfree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The icon follows the returned value, so hands_free_on is shown only when the
                    // callback returns true.
                    boolean handsFreeState = mCallback.onHandsFreeClick();
                    setHandsfreeState(handsFreeState);
                }
            }
        });
    }

    public void setCamaraState(boolean state) {
        if(camara == null) {
          return;
        }
        if (state) {
            camara.setImageResource(R.drawable.switch_camera_icon);
        } else {
            camara.setImageResource(R.drawable.switch_camera_icon);
        }
    }

    /**
     * Returns quietly if the view was not found in the inflated layout.
     */
    public void setHandsfreeState(boolean state) {
        if(handsfree == null){
            return;
        }
        if (state) {
            handsfree.setImageResource(R.drawable.hands_free_on);
        } else {
            handsfree.setImageResource(R.drawable.hands_free_off);
        }
    }

    public void hideCamara(boolean hide) {
        if(camara == null) {
            return;
        }
        if(hide) {
            camara.setVisibility(GONE);
        }else {
            camara.setVisibility(VISIBLE);
        }
    }

    public void setMainNickName(String nickName) {
        if (mNickView != null) {
            mNickView.setText(nickName);
        }
    }
    /**
     * isDismiss true stores mInMeeting false with the dismiss label, and false stores mInMeeting
     * true with the quit label. If the label view is missing, mInMeeting is left unchanged too.
     */
    public void setInMeeting(boolean isDismiss){
        if(mExitView == null) {
            return;
        }
        mInMeeting = !isDismiss;
        if(!isDismiss) {
            mExitView.setText(R.string.ytx_quit_conference);
        }else {
            mExitView.setText(R.string.ytx_dismiss_conference);
        }
    }

    public void setVidyoTime(String time) {
        mTimeView.setText(time);
    }

    /**
     * Every method is called on a tap; the two boolean methods must return the state to display
     * after the toggle.
     */
    public interface OnVidyoTopBarCallback {
        void onMinimize();

        boolean onCamaraClick();

        boolean onHandsFreeClick();

        void onHangup(boolean inMeeting);
    }


    public void setOnVidyoTopBarCallback(OnVidyoTopBarCallback callback) {
        this.mCallback = callback;
    }
}
