/*
 * Holds listener classes for inline VideoView playback. On prepare, the progress bar and thumbnail
 * are hidden and playback starts. On completion, the video restarts, so it loops. On error, the
 * player is reset. The touch listener only stores a url, size and context. The inner classes are
 * non-static, so each needs an enclosing MomentSightPlayListener instance to be created.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class MomentSightPlayListener {

    public MomentSightPlayListener() {
        super();
    }

    /**
     * Same screen-size helper as in the sight delegate: {width, height} in pixels of the default
     * display.
     */
    public int[] getWindowSize(Context context) {
        // 屏幕宽度（像素）
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int widthPixels = wm.getDefaultDisplay().getWidth();
        int heightPixels = wm.getDefaultDisplay().getHeight();
        return new int[]{widthPixels, heightPixels};
    }

    public class MyPlayerOnTouchListener implements View.OnTouchListener {

        String mvideoUrl;
        int mWidth;
        int mHeight;
        Context mContext;

        public MyPlayerOnTouchListener(String mvideoUrl, int mWidth, int mHeight, Context mContext) {
            this.mvideoUrl = mvideoUrl;
            this.mWidth = mWidth;
            this.mHeight = mHeight;
            this.mContext = mContext;
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Returning false leaves every touch event to the view's own handling.
            return false;
        }
    }

    /**
     * 播放准备监听器
     */
    public class MyPlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {
        ProgressBar progressBar;
        VideoView videoView;
        ImageView imageView;

        public MyPlayerOnPreparedListener(VideoView videoView, ProgressBar pd, ImageView imageView) {
            this.progressBar = pd;
            this.videoView = videoView;
            this.imageView = imageView;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The thumbnail and spinner are hidden before the VideoView appears, so the row never
            // shows both at once.
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }

    }

    public class MyPlayerOnErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            // reset returns the player to its idle state. Returning false lets the framework go on
            // to call the completion listener, if one is set.
            player.reset();
            return false;
        }
    }


    public class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        VideoView videoView;
        ProgressBar progressBar;
        ImageView player;
        ImageView imageView;

        public MyPlayerOnCompletionListener(VideoView vv, ProgressBar pd, ImageView player, ImageView imageView) {
            this.videoView = vv;
            this.progressBar = pd;
            this.player = player;
            this.imageView = imageView;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarting from completion replays the clip in a loop for as long as the view stays
            // bound.
            videoView.start();
        }
    }

}
