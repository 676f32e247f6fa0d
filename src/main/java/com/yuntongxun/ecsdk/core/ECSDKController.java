package com.yuntongxun.ecsdk.core;

public class ECSDKController {
}
