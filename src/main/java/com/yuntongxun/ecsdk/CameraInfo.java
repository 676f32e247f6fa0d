package com.yuntongxun.ecsdk;

public class CameraInfo {
}
