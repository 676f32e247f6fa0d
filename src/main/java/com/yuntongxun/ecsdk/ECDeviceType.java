package com.yuntongxun.ecsdk;

public enum ECDeviceType {
}
