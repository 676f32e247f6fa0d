package com.yuntongxun.ecsdk;

/**
 * How the SDK shows its own notifications for pushes that arrive in the background.
 */
public class ECNotifyOptions {

    private boolean newMsgNotify = true;
    private boolean enableShake = true;
    private boolean enableSound = true;

    public boolean isNewMsgNotify() {
        return newMsgNotify;
    }

    public void setNewMsgNotify(boolean newMsgNotify) {
        this.newMsgNotify = newMsgNotify;
    }

    public boolean isEnableShake() {
        return enableShake;
    }

    public void setEnableShake(boolean enableShake) {
        this.enableShake = enableShake;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }
}
