package com.yuntongxun.ecsdk.core.jni.live;

public class LiveStreamProcesser {
}
