/*
 * Plays an audio file through one shared MediaPlayer. play first stops and releases the previous
 * player and then builds a new one, so at most one clip sounds at a time. The player field is set
 * only after start succeeds. It is cleared by stop, or when playback completes, which also
 * notifies the registered listener.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice clip at a time, through the loudspeaker or the earpiece.
 */
public class MediaPlayTools {

    private static final String TAG = LogUtil.getLogUtilsTag(MediaPlayTools.class);
    private static MediaPlayTools sInstance;

    private MediaPlayer mMediaPlayer;
    private OnVoicePlayCompletionListener mListener;

    public static synchronized MediaPlayTools getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayTools();
        }
        return sInstance;
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        mListener = listener;
    }

    /**
     * Stops what plays and plays the file from position (ms).
     *
     * @return false when the file cannot be played
     */
    public boolean play(String path, boolean earpiece, int position) {
        stop();
        MediaPlayer player = new MediaPlayer();
        // The voice-call stream sends sound to the earpiece; the music stream sends it to the
        // loudspeaker.
        player.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // release clears the field before the listener runs, so isPlaying already reads
                // false inside the callback.
                release();
                if (mListener != null) {
                    mListener.OnVoicePlayCompletion();
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            if (position > 0) {
                player.seekTo(position);
            }
            player.start();
            mMediaPlayer = player;
            return true;
        } catch (IOException | IllegalStateException e) {
            LogUtil.e(TAG, "play failed " + e.getMessage());
            // The failed player was never stored in the field, so it is released here directly
            // rather than through release().
            player.release();
            return false;
        }
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            release();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public interface OnVoicePlayCompletionListener {
        void OnVoicePlayCompletion();
    }
}
