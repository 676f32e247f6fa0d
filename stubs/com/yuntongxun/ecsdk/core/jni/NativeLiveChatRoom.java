package com.yuntongxun.ecsdk.core.jni;

public class NativeLiveChatRoom {
}
