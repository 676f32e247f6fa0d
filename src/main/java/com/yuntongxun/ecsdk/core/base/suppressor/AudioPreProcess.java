/*
 * Attaches the platform echo canceller and noise suppressor to one recorder's audio session and
 * enables each one the device reports as available and actually creates.
 */
package com.yuntongxun.ecsdk.core.base.suppressor;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

/**
 * Turns on the device's echo canceller and noise suppressor for a call's recorder, where it has
 * them.
 */
public class AudioPreProcess {

    /**
     * Each effect stays referenced here after init returns; each stays null when the device lacks
     * that effect or create gave nothing.
     */
    private AcousticEchoCanceler mCanceler;
    private NoiseSuppressor mSuppressor;

    public boolean init(AudioRecord record) {
        // A null recorder attaches nothing and reports false.
        if (record == null) {
            return false;
        }
        int session = record.getAudioSessionId();
        if (AcousticEchoCanceler.isAvailable()) {
            mCanceler = AcousticEchoCanceler.create(session);
            if (mCanceler != null) {
                mCanceler.setEnabled(true);
            }
        }
        if (NoiseSuppressor.isAvailable()) {
            mSuppressor = NoiseSuppressor.create(session);
            if (mSuppressor != null) {
                mSuppressor.setEnabled(true);
            }
        }
        // True when at least one effect was created; false means the recorder runs unprocessed.
        return mCanceler != null || mSuppressor != null;
    }
}
