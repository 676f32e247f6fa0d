/*
 * Wraps one MediaRecorder that writes AMR-NB audio from the microphone to a file. start builds and
 * starts the recorder, and stop ends and releases it. A non-null recorder marks a recording in
 * progress, so start refuses while one is running. The callback is told when recording starts and
 * when it completes. release stops any recording and drops the shared instance.
 */
package com.yuntongxun.ecsdk.core.base.im;

import android.media.MediaRecorder;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * Records voice messages to AMR files, one at a time.
 */
public class AudioRecordManager {

    private static final String TAG = ECLogger.getLogger(AudioRecordManager.class);

    private static AudioRecordManager sInstance;

    private MediaRecorder mRecorder;
    private AudioRecordInnerCallback mCallback;

    public interface AudioRecordInnerCallback {
        void onRecording(double amplitude);

        void onRecordInit();

        void onRecordComplete();

        void onRecordTimeout(int duration);
    }

    public static synchronized AudioRecordManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecordManager();
        }
        return sInstance;
    }

    public static synchronized void release() {
        if (sInstance != null) {
            // Stops any recording first; the next getInstance then builds a fresh instance without
            // the old callback.
            sInstance.stop();
            sInstance = null;
        }
    }

    public void setAudioRecordInnerCallback(AudioRecordInnerCallback callback) {
        mCallback = callback;
    }

    public synchronized boolean isRecording() {
        return mRecorder != null;
    }

    public synchronized boolean start(String path) {
        // A second start while recording returns false and leaves the running recording alone.
        if (mRecorder != null) {
            return false;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: setAudioEncoder after setOutputFormat,
            // setOutputFile before prepare, and prepare before start. A call out of order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "start record");
            // The failed recorder is released and mRecorder stays null, so isRecording stays
            // false.
            recorder.release();
            return false;
        }
        mRecorder = recorder;
        if (mCallback != null) {
            mCallback.onRecordInit();
        }
        return true;
    }

    public synchronized boolean stop() {
        if (mRecorder == null) {
            return false;
        }
        try {
            // stop can throw a RuntimeException. It is logged, and the recorder is still released
            // and cleared, so the next start can run.
            mRecorder.stop();
        } catch (RuntimeException e) {
            ECLogger.printErrStackTrace(TAG, e, "stop record");
        }
        mRecorder.release();
        mRecorder = null;
        if (mCallback != null) {
            mCallback.onRecordComplete();
        }
        return true;
    }
}
