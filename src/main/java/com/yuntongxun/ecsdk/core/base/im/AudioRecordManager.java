package com.yuntongxun.ecsdk.core.base.im;

public class AudioRecordManager {
}
