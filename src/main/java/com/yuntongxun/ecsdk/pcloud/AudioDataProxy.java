package com.yuntongxun.ecsdk.pcloud;

public class AudioDataProxy {
}
