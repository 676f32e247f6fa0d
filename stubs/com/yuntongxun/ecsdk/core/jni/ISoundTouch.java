package com.yuntongxun.ecsdk.core.jni;

public class ISoundTouch {
}
