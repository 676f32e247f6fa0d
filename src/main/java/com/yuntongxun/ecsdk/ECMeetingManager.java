package com.yuntongxun.ecsdk;

public interface ECMeetingManager {
}
