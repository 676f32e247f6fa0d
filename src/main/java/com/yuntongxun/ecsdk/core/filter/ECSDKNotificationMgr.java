package com.yuntongxun.ecsdk.core.filter;

public class ECSDKNotificationMgr {
}
