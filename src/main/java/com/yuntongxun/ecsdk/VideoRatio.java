package com.yuntongxun.ecsdk;

public class VideoRatio {
}
