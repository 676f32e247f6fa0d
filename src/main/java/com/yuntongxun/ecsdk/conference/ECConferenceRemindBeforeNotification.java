package com.yuntongxun.ecsdk.conference;

public class ECConferenceRemindBeforeNotification {
}
