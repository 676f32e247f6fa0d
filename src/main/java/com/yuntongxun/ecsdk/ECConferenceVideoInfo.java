package com.yuntongxun.ecsdk;

public class ECConferenceVideoInfo {
}
