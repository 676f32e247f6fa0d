package com.yuntongxun.ecsdk;

public class ECConferenceInfo {
}
