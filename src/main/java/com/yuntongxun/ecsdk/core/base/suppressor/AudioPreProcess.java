package com.yuntongxun.ecsdk.core.base.suppressor;

public class AudioPreProcess {
}
