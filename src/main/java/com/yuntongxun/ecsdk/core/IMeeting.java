package com.yuntongxun.ecsdk.core;

public interface IMeeting {
}
