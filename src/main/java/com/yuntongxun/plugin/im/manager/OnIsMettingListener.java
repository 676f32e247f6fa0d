package com.yuntongxun.plugin.im.manager;

/**
 * Whether a meeting or call is running, so chat actions don't start another.
 */
public interface OnIsMettingListener {

    boolean isVideoMeeting();

    boolean IsVoiceMetting();

    boolean isVoiceCalling();

    boolean isVideoCalling();
}
