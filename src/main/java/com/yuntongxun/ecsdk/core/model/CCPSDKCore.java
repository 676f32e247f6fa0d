package com.yuntongxun.ecsdk.core.model;

public class CCPSDKCore {
}
