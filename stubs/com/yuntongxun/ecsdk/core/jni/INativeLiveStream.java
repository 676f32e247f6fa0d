package com.yuntongxun.ecsdk.core.jni;

public class INativeLiveStream {
}
