package com.yuntongxun.ecsdk;

public class ECConferenceFilterInfo {
}
