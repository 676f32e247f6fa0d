package com.yuntongxun.ecsdk.core.base.sound;

import android.content.Context;
import android.media.AudioManager;

/**
 * The ring of calls: which stream it plays on, and whether one is ringing.
 */
public class RingPlayer {

    private final Context mContext;
    private boolean mInitialized;
    private boolean mRinging;

    public RingPlayer(Context context) {
        mContext = context;
    }

    public void init() {
        mInitialized = true;
    }

    public void setCallRing(boolean ringing) {
        mRinging = mInitialized && ringing;
    }

    public boolean isCallRing() {
        return mRinging;
    }

    public int getStreamType() {
        return mRinging ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL;
    }
}
