package com.yuntongxun.ecsdk.meeting;

public class ECMeetingMember {
}
