package com.yuntongxun.ecsdk.core.call.meeting;

public class MeetingController {
}
