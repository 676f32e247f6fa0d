package com.yuntongxun.ecsdk.im;

/**
 * A recorded voice, with its length in seconds.
 */
public class ECVoiceMessageBody extends ECFileMessageBody {

    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
