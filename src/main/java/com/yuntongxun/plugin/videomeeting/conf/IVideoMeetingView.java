package com.yuntongxun.plugin.videomeeting.conf;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * What the video meeting screen shows of the service's meeting, members and frames. The screen
 * that implements it is an Activity: the service uses it as its Context.
 */
public interface IVideoMeetingView {

    void setCaptureView(ECCaptureView captureView);

    void onPrepareCreate();

    void onCreateMeeting(boolean success);

    /** An event of MeetingEvent, with the member or meeting it concerns. */
    void onMeetingEvent(int event, String value);

    void onMeetingMsg(String content);

    void onRemoteSourceChanged(boolean publish, String account);

    void obtainVideoFrameChange(boolean request, boolean result, String account);

    void onSelfVideoFrameEvent(String account, byte[] buffer, int width, int height, int rotate);

    void onRemoteVideoFrameEvent(String account, byte[] frame, int width, int height, int rotate);
}
