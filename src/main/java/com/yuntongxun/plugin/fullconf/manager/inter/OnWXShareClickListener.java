/*
 * Hook for the host, given the current Activity and the invite text to share.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

import android.app.Activity;

/**
 * 微信分享会议邀请
 */
public interface OnWXShareClickListener {
    void onWXShareClick(Activity activity, String inviteText);
}
