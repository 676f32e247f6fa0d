package com.yuntongxun.ecsdk.meeting.intercom;

public class ECInterPhoneMeetingMsg {
}
