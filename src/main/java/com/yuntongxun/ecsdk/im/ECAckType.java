package com.yuntongxun.ecsdk.im;

public enum ECAckType {
}
