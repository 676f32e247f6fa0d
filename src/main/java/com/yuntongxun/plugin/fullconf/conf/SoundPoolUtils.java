/*
 * Plays the ring and short cues from static shared state: a SoundPool filled once by init, a
 * MediaPlayer for the looping ringtone, and a lazily fetched Vibrator. startAlarm and startVibrate
 * begin ringing; stopAlarm and stopViberate end it. stopAlarm always stops the SoundPool stream
 * too, so init must succeed before any play or stop call. ringerModeListening and
 * unringerModeListening register and unregister a ringer-mode receiver, paired through a shared
 * registration counter.
 */
package com.yuntongxun.plugin.fullconf.conf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.util.SparseIntArray;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.IOException;

/**
 * SoundPool是使用音频池,属于多线程中并发处理,异步加载加载音效音频,可以使用多个渠道同一时候播
 * 放无导致ANR,适合播放多个音效的游戏或者运用
 *
 */
public class SoundPoolUtils {
    private static SoundPool soundPool;
    private static final String TAG = LogUtil.getLogUtilsTag(SoundPoolUtils.class);

    public static final int RECORD_PREPARED = 1;
    public static final int MSG_SEND = 2;
    public static final int CALL_WAITING = 3;
    public static final int GROUP_SWITCH_TIP = 4;

    /**
     * Set only after the asset loads, so a failed init leaves it false and the next init call
     * tries again.
     */
    private static boolean inited = false;
    private static final int MAX_STREAMS = 10;
    private static SparseIntArray soundMap = new SparseIntArray();
    /**
     * Stream id from the last looping call-waiting play; -1 when nothing is tracked.
     */
    private static int CALL_PLAYING_ID = -1;
    private static MediaPlayer mMediaPlayer;
    private static Vibrator vibrator;
    /**
     * Counts registrations made through ringerModeListening, so unringerModeListening unregisters
     * only while one is outstanding.
     */
    private static int receiveCount = 0;


    public static void init(Context context) {
        if (context == null)
            return;
        if (!inited) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd("phonering.mp3");
                // Up to MAX_STREAMS sounds can play at once on the music stream. The asset's sound
                // id is stored under the CALL_WAITING key.
                soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
                soundMap.append(CALL_WAITING, soundPool.load(afd, 1));
                afd.close();
                inited = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * soundPool is null until init succeeds, so every play method needs a successful init first.
     */
    public static void playRecordPreAudio() {
        soundPool.play(soundMap.get(RECORD_PREPARED), 1, 1, 0, 0, 1);
    }

    public static void playMessageSendAudio() {
        soundPool.play(soundMap.get(MSG_SEND), 1, 1, 0, 0, 1);
    }

    public static void playCallWaitingAudio() {
        // A loop value of -1 repeats without end, so the returned stream id is kept for
        // stopCallWaitingAudio.
        CALL_PLAYING_ID = soundPool.play(soundMap.get(CALL_WAITING), 1, 1, 0, -1, 1);
        LogUtil.i(TAG, "playCallWaitingAudio CALL_PLAYING_ID:" + CALL_PLAYING_ID);
    }

    public static void stopCallWaitingAudio() {
        LogUtil.i(TAG, "stopCallWaitingAudio CALL_PLAYING_ID:" + CALL_PLAYING_ID);
        // Stops whatever stream was last recorded, then clears the id so a later stop does not
        // reuse it.
        soundPool.stop(CALL_PLAYING_ID);
        CALL_PLAYING_ID = -1;
    }

    public static void playGroupSwitchTipAudio() {
        soundPool.play(soundMap.get(GROUP_SWITCH_TIP), 1, 1, 0, 0, 1);
    }

    /**
     * 获取铃声的Uri
     *
     * @param context
     * @return
     */
    private static Uri getSystemDefultRingtoneUri(Context context) {
        // Always the same asset-style file URI; the context argument is not used.
        return Uri.parse("file:///android_assets/phonering.mp3");
    }

    /**
     * 播放铃声
     *
     * @param context
     */
    public static void startAlarm(Context context) {
        // MediaPlayer.create returns null when it cannot open the URI, which sends playback to the
        // looping SoundPool stream.
        mMediaPlayer = MediaPlayer.create(context, getSystemDefultRingtoneUri(context));
        LogUtil.i(TAG, "startAlarm mMediaPlayer:" + mMediaPlayer);
        if (mMediaPlayer == null) {
            // MediaPlayer创建失败时改用SoundPool播放
            SoundPoolUtils.playCallWaitingAudio();
        } else {
            mMediaPlayer.setLooping(true);//循环播放
            // A failure in prepare is only printed, and start is still called afterwards.
            try {
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();
        }
    }

    /**
     * 停止铃声
     */
    public static void stopAlarm() {
        LogUtil.i(TAG, "stopAlarm mMediaPlayer:" + mMediaPlayer + ",isPlaying:" + (mMediaPlayer != null ? mMediaPlayer.isPlaying() : " mMediaPlayer is null"));
        // The player is released and cleared only while it is playing; a stopped but unreleased
        // player stays referenced.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Runs even when the MediaPlayer path was used, so the SoundPool fallback is stopped
        // either way.
        SoundPoolUtils.stopCallWaitingAudio();
    }

    /**
     * 播放Vibrate
     *
     * @param context
     */
    public static void startVibrate(Context context) {
        LogUtil.d(TAG, "startVibrate context:" + context);
        // The first context passed in supplies the Vibrator, which is reused afterwards.
        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // Waits 1000 ms, vibrates 1400 ms, and repeat index 0 restarts the pattern until
        // stopViberate cancels it.
        long[] pattern = {1000, 1400};
        vibrator.vibrate(pattern, 0);
    }

    /**
     * 停止Vibrate
     */
    public static void stopViberate() {
        LogUtil.d(TAG, "stopViberate vibrator:" + vibrator);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public static void ringerModeListening(Context context, BroadcastReceiver receiver) {
        LogUtil.i(TAG, "ringerModeListening context:" + context + ",receiver:" + receiver);
        // The counter rises on every call, so registering twice needs two unregister calls to
        // bring it back to zero.
        receiveCount++;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        context.registerReceiver(receiver, filter);
    }

    public static void unringerModeListening(Context context, BroadcastReceiver receiver) {
        LogUtil.i(TAG, "unringerModeListening context:" + context + ",receiver:" + receiver);
        // Ringing and vibration end whether or not a receiver is still registered.
        stopAlarm();
        stopViberate();
        if (receiveCount > 0) {
            context.unregisterReceiver(receiver);
            receiveCount--;
        }
    }


}
