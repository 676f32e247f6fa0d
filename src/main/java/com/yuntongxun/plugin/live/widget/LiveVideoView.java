/*
 * Plays one video url through ijkplayer onto a surface it owns, with an optional controller on
 * top. setVideoPath stores the url and opens a new player that starts as soon as it is prepared,
 * and replay opens the same url again from the beginning. Playback end and a failure to open both
 * reach the completion listener. The player is freed by release, or automatically when the view is
 * detached while its activity is finishing.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.media.SurfaceRenderView;

/**
 * 点播播放控件: plays a video url with ijkplayer into its surface, with a controller over it.
 */
public class LiveVideoView extends FrameLayout {

    private final SurfaceRenderView mRenderView;
    /**
     * Null before a path is set and after release; the methods that use it check for null first.
     */
    private IjkMediaPlayer mPlayer;
    private String mPath;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private LiveVideoController mController;

    public LiveVideoView(Context context) {
        super(context);
        mRenderView = new SurfaceRenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    /**
     * Releases any earlier player first, so only one player holds the surface at a time. A null
     * path leaves no player at all.
     */
    private void openVideo() {
        release();
        if (mPath == null) {
            return;
        }
        mPlayer = new IjkMediaPlayer();
        // Turns off starting on prepared, so playback begins only through the onPrepared callback
        // below.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPlayer.start();
            }
        });
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mPlayer.setDisplay(mRenderView.getHolder());
        try {
            mPlayer.setDataSource(mPath);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mPlayer);
            }
        }
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Plays the video again from its start. */
    public void replay() {
        // Opens a new player on the stored url instead of seeking, so playback restarts from zero.
        openVideo();
    }

    /**
     * Stops the player and detaches it from the surface before releasing it, then drops the
     * reference so a second call does nothing.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.setDisplay((SurfaceHolder) null);
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Removes any earlier controller first, so at most one is ever added. It then links the new
     * one back to this view, which its replay button needs.
     */
    public void setMediaController(LiveVideoController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        controller.mVideoView = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the player only when the activity itself is finishing; a detach while the activity
        // stays alive keeps the player and its position.
        if (getContext() instanceof android.app.Activity && ((android.app.Activity) getContext()).isFinishing()) {
            release();
        }
    }
}
