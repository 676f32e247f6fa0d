/*
 * Static helpers map the SDK's small integer settings onto Android audio constants and switch an
 * AudioManager's mode and speaker. Each mapping has a fallback for values it does not list.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;

/**
 * The audio settings calls record and play with.
 */
public class AudioUtils {

    /**
     * 8, 16, 32 and 48 kHz are kept; other rates become 16 kHz.
     */
    public static int getSampleRate(int sampleRate, boolean record) {
        // Example: 44100 falls to the default and becomes 16000, while 8000 or 48000 is returned
        // unchanged.
        switch (sampleRate) {
            case 8000:
            case 16000:
            case 32000:
            case 48000:
                return sampleRate;
            default:
                return 16000;
        }
    }

    /**
     * 1 the call microphone, 2 the camcorder microphone, else the default one.
     */
    public static int getAudioSource(int source) {
        // Any value other than 1 or 2, including 0 and negatives, selects the plain microphone
        // source.
        switch (source) {
            case 1:
                return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            case 2:
                return MediaRecorder.AudioSource.CAMCORDER;
            default:
                return MediaRecorder.AudioSource.MIC;
        }
    }

    public static int getChannelConfig(int channels, boolean record) {
        if (record) {
            // Only 2 means stereo; 1, 0 or any other count gives mono. Input and output use
            // different constant families, so record chooses which family is returned.
            return channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        }
        return channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
    }

    /**
     * 1 the music stream, 2 the ring stream, else the call stream.
     */
    public static int getStreamType(int type) {
        // Unlisted values, 0 included, give the voice-call stream.
        switch (type) {
            case 1:
                return AudioManager.STREAM_MUSIC;
            case 2:
                return AudioManager.STREAM_RING;
            default:
                return AudioManager.STREAM_VOICE_CALL;
        }
    }

    public static void SetAudioMode(AudioManager am, boolean inCall) {
        // A null manager is ignored, here and in SetPlayoutSpeaker.
        if (am != null) {
            // While in a call the manager is put in communication mode; otherwise the normal mode
            // is restored.
            am.setMode(inCall ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
    }

    public static void SetPlayoutSpeaker(AudioManager am, boolean speaker) {
        if (am != null) {
            am.setSpeakerphoneOn(speaker);
        }
    }
}
