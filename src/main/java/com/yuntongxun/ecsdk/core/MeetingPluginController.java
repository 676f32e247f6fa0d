package com.yuntongxun.ecsdk.core;

public class MeetingPluginController {
}
