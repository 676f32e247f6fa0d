package com.yuntongxun.ecsdk;

/**
 * How the SDK shows its own notifications for pushes that arrive in the background.
 */
public class ECNotifyOptions {

    private boolean newMsgNotify = true;
    private boolean enableShake = true;
    private boolean enableSound = true;
}
