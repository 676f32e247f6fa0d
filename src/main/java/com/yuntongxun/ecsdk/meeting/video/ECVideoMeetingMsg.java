package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingMsg {
}
