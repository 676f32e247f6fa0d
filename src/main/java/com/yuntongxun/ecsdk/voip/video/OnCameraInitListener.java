package com.yuntongxun.ecsdk.voip.video;

public interface OnCameraInitListener {
}
