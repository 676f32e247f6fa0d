/*
 * Follows the phone's ringer mode while an incoming ring is active. On each ringer-mode broadcast
 * it stops the current ringtone and vibration, then restarts whichever of them the new mode calls
 * for, through the static SoundPoolUtils player and vibrator.
 */
package com.yuntongxun.plugin.fullconf.conf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * @desc 电话铃声的广播监听
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "MyBroadcastReceiver";

    private static MyBroadcastReceiver myBroadcastRecriver;

    /**
     * Lazily creates one shared instance. Synchronization makes concurrent first calls return the
     * same object, which matters because unregistering needs the same receiver that was
     * registered.
     */
    public static synchronized MyBroadcastReceiver getInstance() {
        if (myBroadcastRecriver == null)
            myBroadcastRecriver = new MyBroadcastReceiver();
        return myBroadcastRecriver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            // Stopping first matters because startAlarm replaces the stored MediaPlayer without
            // releasing it. Switching from normal to vibrate then ends the ringtone, and vibrate
            // restarts only the vibration.
            SoundPoolUtils.stopAlarm();
            SoundPoolUtils.stopViberate();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    SoundPoolUtils.stopAlarm();
                    SoundPoolUtils.stopViberate();
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    SoundPoolUtils.startVibrate(context);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    // Normal mode both rings and vibrates.
                    SoundPoolUtils.startAlarm(context);
                    SoundPoolUtils.startVibrate(context);
                    break;
            }
        }
    }
}
