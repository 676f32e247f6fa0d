package com.yuntongxun.plugin.im.manager;

import android.content.Context;

/**
 * A tap on a call record row: call the account again.
 */
public interface OnCallLogClickListener {

    void onVoiceCallLogClick(Context context, String account);

    void onVideoCallLogClick(Context context, String account);
}
