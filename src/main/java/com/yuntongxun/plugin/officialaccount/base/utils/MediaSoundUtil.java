/*
 * Reports how long an audio source plays as an "mm:ss" string: getSoundDuration prepares a
 * temporary MediaPlayer on the path, reads its length in milliseconds, releases the player and
 * passes the number to formatTime.
 */
package com.yuntongxun.plugin.officialaccount.base.utils;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaSoundUtil {

    public MediaSoundUtil() {}

    public String getSoundDuration(String path) {
        long SoundDuration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoundDuration = mediaPlayer.getDuration(); // 在获取前，MediaPlayer一定要prepar
        mediaPlayer.release();
        return formatTime(SoundDuration);
    }

    /**
     * Splits milliseconds into days, hours, minutes, seconds and a remainder by successive
     * subtraction, but only minutes and seconds reach the result, each padded to two digits;
     * 125000 gives "02:05", and because hours are dropped, 3725000 also gives "02:05".
     */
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
}
