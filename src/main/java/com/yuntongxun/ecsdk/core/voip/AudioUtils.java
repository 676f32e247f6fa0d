package com.yuntongxun.ecsdk.core.voip;

public class AudioUtils {
}
