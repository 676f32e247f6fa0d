/*
 * Wraps a MediaPlayer that renders into this TextureView's surface. The player is created lazily
 * by setDataSource and the Surface when the texture becomes available, and whichever comes second
 * connects them. When the texture is destroyed both are released and cleared, so the next
 * setDataSource starts with a fresh player. setLooping, prepare, start and stop need setDataSource
 * to have run first.
 */
package com.yuntongxun.plugin.common.view.sight.scalable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a short video, scaled to fill the view (centre crop).
 */
public class RongXinSightVideoScalableView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mMediaPlayer;
    private Surface mSurface;

    public RongXinSightVideoScalableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setDataSource(String path) throws IOException {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // An existing player is reset to the idle state, the only state in which a new data
            // source is accepted.
            mMediaPlayer.reset();
        }
        mMediaPlayer.setDataSource(path);
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    public void prepare() throws IOException {
        mMediaPlayer.prepare();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes are skipped: the video size may not be known yet, and before layout the
        // view's size is zero, which would divide by zero below.
        if (width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The TextureView stretches the video to the view's size; scaling one axis by the ratio of
        // ratios restores the picture's shape and crops the overflow evenly around the centre. A
        // 2000 × 1000 video in a 1000 × 1000 view gives sx 2 and sy 1.
        float viewRatio = getWidth() / (float) getHeight();
        float videoRatio = width / (float) height;
        float sx = videoRatio > viewRatio ? videoRatio / viewRatio : 1f;
        float sy = videoRatio > viewRatio ? 1f : viewRatio / videoRatio;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release its SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
