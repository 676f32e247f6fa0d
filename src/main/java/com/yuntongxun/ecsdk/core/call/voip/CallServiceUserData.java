package com.yuntongxun.ecsdk.core.call.voip;

public class CallServiceUserData {
}
