package com.yuntongxun.ecsdk;

public class ECConferenceJoinInfo {
}
