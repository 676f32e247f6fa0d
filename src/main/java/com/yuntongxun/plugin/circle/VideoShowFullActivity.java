/*
 * Plays one video full screen from the "url" extra, with the status bar hidden and the action bar
 * removed. Playback starts once, from the first global layout pass after the views are inflated.
 * Listeners from MomentSightPlayListener are then given the progress bar, play icon and thumbnail
 * to update. Tapping the side layout stops playback and closes the screen.
 */
package com.yuntongxun.plugin.circle;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.yuntongxun.plugin.circle.adapter.moment.MomentSightPlayListener;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;

import java.util.Objects;

/**
 * 朋友圈短视频模块
 */
public class VideoShowFullActivity extends ECSuperActivity {
    private RelativeLayout groupLayout;
    private ImageView thumbnail;
    private ImageView sightPlayIcon;
    private VideoView videoView;
    private ProgressBar progressBar;
    private RelativeLayout sideLayout;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is applied only on Lollipop and later; older versions keep the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏;
        }
        videoUrl = getIntent().getStringExtra("url");
        this.hideActionBar();
        initView();
        // Playback waits for layout, because start() runs from this listener after the views have
        // been measured.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        sideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A video that is still playing is stopped before finish.
                if (videoView != null && videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                finish();
            }

        });
        return;
    }

    private void initView() {
        this.thumbnail = (ImageView) this.findViewById(R.id.iv_vidyo_img);
        this.videoView = (VideoView) this.findViewById(R.id.vv_video);
        this.progressBar = (ProgressBar) this.findViewById(R.id.p_progressbar);
        this.sightPlayIcon = (ImageView) this.findViewById(R.id.iv_video_player);
        this.sideLayout = (RelativeLayout) this.findViewById(R.id.rl_side);
        this.groupLayout = (RelativeLayout) this.findViewById(R.id.rl_group);

    }

    private void start() {
        // The thumbnail is painted black and kept visible, with the spinner shown, until the
        // prepared listener takes over.
        this.thumbnail.setImageResource(R.color.black);
        this.progressBar.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(videoUrl);
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.VISIBLE);
        this.sightPlayIcon.setVisibility(View.GONE);
        this.videoView.setVisibility(View.VISIBLE);
        this.thumbnail.setVisibility(View.VISIBLE);
        this.videoView.setMediaController(mediaController);
        this.videoView.setVideoURI(uri);
        MomentSightPlayListener listener = new MomentSightPlayListener();
        // One listener object supplies the completion, error and prepared callbacks as inner-class
        // instances sharing the same views.
        this.videoView.setOnCompletionListener(Objects.requireNonNull(listener).new MyPlayerOnCompletionListener(this.videoView, this.progressBar, this.sightPlayIcon, this.thumbnail));
        this.videoView.setOnErrorListener(listener.new MyPlayerOnErrorListener());
        this.videoView.setOnPreparedListener(listener.new MyPlayerOnPreparedListener(this.videoView, this.progressBar, this.thumbnail));
        this.videoView.requestFocus();
        // The tag marks the view as having a player attached.
        this.videoView.setTag("playerOn");
        return;
    }

    /**
     * 首次布局完成后开始播放
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Global layout fires on every layout pass; this flag limits start() to the first one.
        boolean isFirst = true;

        @Override
        public void onGlobalLayout() {
            if (isFirst) {
                isFirst = false;
                start();

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_video;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeOnGlobalLayoutListener exists only from Jelly Bean on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            videoView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }
}
