/*
 * Keeps a forced audio-mode value: setAudioMode stores and logs it, getAudioMode logs and returns
 * it, 0 until set.
 */
package com.yuntongxun.ecsdk.core.voip;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

public class AudioManagerForceSetter {
	private static final String TAG = ECLogger.getLogger(AudioManagerForceSetter.class);

	private int mMode;

	public void setAudioMode(int mode) {
		mMode = mode;
		ECLogger.i(TAG,"setAudioMode force mode %d",mode);
	}

	public int getAudioMode() {
		ECLogger.i(TAG,"setAudioMode return mode %d",mMode);
		return mMode;
	}
}
