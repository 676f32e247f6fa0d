/*
 * Lays the playback controls over a LiveVideoView and passes the user's taps to a single listener.
 * LiveVideoView.setMediaController fills in mVideoView, and only the replay button uses it,
 * restarting the video itself. The other buttons just call the listener, and the visibility of the
 * bar decides whether the screen button asks for full or small screen.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.live.R;

/**
 * 点播播放控制层: back, share and full/small screen over the video, an input line, and a replay
 * button once the video has ended.
 */
public class LiveVideoController extends FrameLayout {

    /**
     * Package-private so that LiveVideoView.setMediaController can set this back-reference; it
     * stays null until then.
     */
    LiveVideoView mVideoView;
    private final View mBar;
    private final View mReplay;
    /**
     * Until a listener is set, taps on back, share, screen and the input line do nothing.
     */
    private OnControllerClickListener mListener;

    public interface OnControllerClickListener {
        void onBackClick();

        void onShareClick();

        void onFullScreenClick();

        void onSmallScreenClick();

        void onTouchEdit();
    }

    public LiveVideoController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ytx_live_video_controller, this);
        mBar = findViewById(R.id.ytx_controller_bar);
        mReplay = findViewById(R.id.ytx_btn_replay);
        findViewById(R.id.ytx_controller_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
        });
        findViewById(R.id.ytx_controller_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareClick();
                }
            }
        });
        // Reads the bar's visibility as the current mode: visible means full screen, so the tap
        // asks for small, and hidden asks for full. The caller has to call show and hide as the
        // mode changes, or this picks the wrong direction.
        findViewById(R.id.ytx_controller_screen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (mBar.getVisibility() == VISIBLE) {
                        mListener.onSmallScreenClick();
                    } else {
                        mListener.onFullScreenClick();
                    }
                }
            }
        });
        // Consumes every touch by returning true, so the input line never takes focus or opens the
        // keyboard here. The listener is told once, when the finger lifts.
        findViewById(R.id.ytx_controller_edit).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
                    mListener.onTouchEdit();
                }
                return true;
            }
        });
        mReplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button before replaying, so it only comes back when showReplay is
                // called again.
                mReplay.setVisibility(GONE);
                if (mVideoView != null) {
                    mVideoView.replay();
                }
            }
        });
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns the callbacks off.
     */
    public void setOnControllerClickListener(OnControllerClickListener listener) {
        mListener = listener;
    }

    /** Shows the landscape bar (back, share, input). */
    public void show() {
        mBar.setVisibility(VISIBLE);
    }

    public void hide() {
        mBar.setVisibility(GONE);
    }

    /**
     * Nothing in this class calls it; whoever sees playback end has to.
     */
    public void showReplay() {
        mReplay.setVisibility(VISIBLE);
    }
}
