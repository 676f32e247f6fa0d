package com.yuntongxun.ecsdk;

public interface OnMeetingListener {
}
