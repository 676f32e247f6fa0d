package com.yuntongxun.ecsdk.meeting.voice;

public class ECVoiceMeetingMemberForbidOpt {
}
