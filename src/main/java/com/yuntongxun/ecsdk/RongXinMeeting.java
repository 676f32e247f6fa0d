package com.yuntongxun.ecsdk;

public interface RongXinMeeting {
}
