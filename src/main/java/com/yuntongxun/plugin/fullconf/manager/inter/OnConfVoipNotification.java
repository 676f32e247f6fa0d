/*
 * Two handlers, for accept and release taps, each given the notification's Intent.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

import android.content.Intent;

/**
 * 会议中来电通知的接听/挂断
 */
public interface OnConfVoipNotification {
    void onAcceptClickListener(Intent intent);

    void onReleaseClickListener(Intent intent);
}
