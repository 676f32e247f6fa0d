package com.yuntongxun.ecsdk;

public class ECConferenceAppSettingInfo {
}
