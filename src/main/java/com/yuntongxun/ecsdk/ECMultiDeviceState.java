package com.yuntongxun.ecsdk;

public class ECMultiDeviceState {
}
