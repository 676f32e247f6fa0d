/*
 * Wraps a MediaPlayer for audio playback and mirrors its progress onto a SeekBar and a TextView.
 * playUrl resets the player and prepares a new source, and onPrepared starts playback once the
 * player reports it is ready. play and pause also request and abandon transient audio focus. A
 * Timer started in the constructor ticks every second and, while audio plays and the bar is not
 * being dragged, posts to a Handler that copies position and duration into currentTime and
 * durationTime and updates the widgets. stop releases and nulls the player and cancels the timer,
 * so the object cannot play again afterwards.
 */
package com.yuntongxun.plugin.officialaccount.base.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public int currentTime;
    public int durationTime;
    private SeekBar seekBar;
    private TextView mCurrentTimeTV;
    public MediaPlayer mediaPlayer; // 媒体播放器
    private Timer mTimer = new Timer();
    private boolean isShowWeiget = true;
    /**
     * Focus changes are ignored; this instance only pairs the focus request with its later
     * abandonment.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };


    public Player(SeekBar seekBar, TextView currentTimeTV) {
        super();
        this.seekBar = seekBar;
        this.mCurrentTimeTV = currentTimeTV;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置媒体流类型
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Field initializers run before this constructor body, so timerTask is already built here.
        // The first tick fires immediately and later ticks follow every second.
        mTimer.schedule(timerTask, 0, 1000); // 画面更新定时器
    }

    public void setIsShowWeiget(boolean isShow) {
        isShowWeiget = isShow;
    }

    public void resetWeiget(SeekBar seekBar, TextView currentTimeTV) {
        this.seekBar = seekBar;
        this.mCurrentTimeTV = currentTimeTV;
    }

    public String formatTime(long time) {
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long min = ((time - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000)
                / (60 * 1000);
        long s = (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min
                * 60 * 1000)
                / 1000;
        long t = ((time - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000
                - min * 60 * 1000 - s * 1000);
        String dayStr = day < 10 ? "0" + day : "" + day;
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minStr = min < 10 ? "0" + min : "" + min;
        String sStr = s < 10 ? "0" + s : "" + s;
        String tStr = t < 10 ? "0" + t : "" + t;
        String tStrRe = t < 100 ? "0" + tStr : "" + tStr;
        return (minStr + ":" + sStr);
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            initAudio();
        }
    }

    /**
     * Must not be called after stop, because mediaPlayer is null by then. reset returns the player
     * to idle so that a new source can be set over an earlier one.
     */
    public void playUrl(String videoUrl) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            // prepare blocks the calling thread until the source is ready, which for a remote URL
            // includes network time.
            mediaPlayer.prepare();// 准备
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            returnAudio();
        }
    }

    /**
     * After the player is nulled, any tick or message still pending returns early, and cancelling
     * the timer stops new ticks.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mTimer.cancel();
            returnAudio();
        }
    }

    @Override
    // 通过onPrepared播放
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        try {
            int currentProgress = seekBar.getMax()
                    * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
            Log.e(currentProgress + "% play", bufferingProgress
                    + " buffer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取播放反馈监听
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        if (null != mediaPlayer) {
            mediaPlayer.setOnCompletionListener(l);
        }
    }

    /**
     * 判断播放是否完成
     *
     * @return 播放完，返回true；否则返回false
     */
    public boolean isPlayOver() {
        // With durationTime 30000 and currentTime 29000 this returns true; the one-second slack
        // covers the gap between one-second ticks, since the last tick may come up to a second
        // before the end.
        return (durationTime > 0 && (currentTime + 1000) >= durationTime);
    }


    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            try {
                // Skipping while the bar is pressed keeps ticks from overriding the user's drag.
                // Exceptions are swallowed so that the Timer thread is not ended by a player in an
                // unusable state.
                if (mediaPlayer.isPlaying() && seekBar.isPressed() == false) {
                    handler.sendEmptyMessage(0); // 发送消息
                }
            } catch (Exception e) {
            }

        }
    };
    // 更新UI
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created with the Looper of the thread that built this Player, so
            // this code runs there and not on the Timer thread; the Player must therefore be
            // created on the thread that owns the widgets.
            if (mediaPlayer == null)
                return;

            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            currentTime = position;
            durationTime = duration;
            if (duration > 0) {
                // The product is computed in long to avoid int overflow on long media. For
                // example, a max of 100, a position of 45000 and a duration of 90000 give progress
                // 50.
                long pos = (long) seekBar.getMax() * position / duration;
                if (seekBar != null && isShowWeiget) {
                    seekBar.setProgress((int) pos);
                }

                if (mCurrentTimeTV != null && isShowWeiget) {
                    // One second is added so that the label shows the second in progress; position
                    // 0 displays "00:01".
                    long time = position + 1000;
                    String currentTimes = formatTime(time);
                    mCurrentTimeTV.setText(currentTimes);
                }

            }

        }
    };

    public void initAudio() {
        AudioManager am = (AudioManager) RongXinApplicationContext.getContext().
                getSystemService(Context.AUDIO_SERVICE);
        // 获得音频焦点
        am.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * The same listener instance given to requestAudioFocus must be passed here, or the earlier
     * focus request is not matched.
     */
    public void returnAudio() {
        AudioManager am = (AudioManager) RongXinApplicationContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // 释放音频焦点
        am.abandonAudioFocus(mAudioFocusListener);
    }

    /**
     * Performs a one-off refresh, like a timer tick, for example right after resetWeiget binds new
     * widgets. Unlike the tick, it runs whether or not audio is playing.
     */
    public void setShow() {
        if (mediaPlayer == null || mCurrentTimeTV == null || seekBar == null) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        currentTime = position;
        durationTime = duration;
        if (duration > 0) {
            long pos = seekBar.getMax() * position / duration;
            if (seekBar != null && isShowWeiget) {
                seekBar.setProgress((int) pos);
            }

            if (mCurrentTimeTV != null && isShowWeiget) {
                long time = position + 1000;
                String currentTime = formatTime(time);
                mCurrentTimeTV.setText(currentTime);
            }

        }
    }

    /**
     * Clears both widgets unconditionally, even when isShowWeiget is false.
     */
    public void reSetShow() {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        if (mCurrentTimeTV != null) {
            mCurrentTimeTV.setText("00:00");
        }
    }

    public void setSeekBar(SeekBar sb) {
        seekBar = sb;
    }
}
