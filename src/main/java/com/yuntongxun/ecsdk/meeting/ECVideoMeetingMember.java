package com.yuntongxun.ecsdk.meeting;

public class ECVideoMeetingMember {
}
