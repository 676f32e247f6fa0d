package com.yuntongxun.plugin.videomeeting.widget;

import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingMember;

/**
 * A window that shows one video meeting member's picture.
 */
public interface IVidyoFrame {

    void renderFrame(byte[] data, int width, int height, int rotate);

    void renderCapture(byte[] data, int width, int height, int rotate, int format);

    void setEmployee(VideoMeetingMember member);

    VideoMeetingMember getEmployee();

    /** Asks the meeting for the member's video. */
    void requestFrame();

    void cancelFrame();

    /** The answer to a request (requestVideoFrame) or cancel: ret tells whether it went through. */
    void obtainVideoFrameChange(boolean requestVideoFrame, boolean ret, String account);

    /** Whether the member's video is being received. */
    boolean isFrameActivate();

    void invalidateFrame();

    void init();

    boolean isRender();
}
