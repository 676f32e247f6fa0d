package com.yuntongxun.ecsdk.core.service;

public class VideoCaptureStub {
}
