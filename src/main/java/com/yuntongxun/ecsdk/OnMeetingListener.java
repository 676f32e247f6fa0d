package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

/**
 * Notices of the meetings this account takes part in.
 */
public interface OnMeetingListener {

    void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg);

    void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg);

    void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg);

    void onVideoRatioChanged(VideoRatio videoRatio);

    /** The microphone or camera the meeting needs could not be opened. */
    void onMeetingPermission(String permission);
}
