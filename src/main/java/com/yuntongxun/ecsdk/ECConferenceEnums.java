package com.yuntongxun.ecsdk;

public class ECConferenceEnums {
}
