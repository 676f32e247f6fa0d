package com.yuntongxun.ecsdk.voip.video;

/**
 * Told whether the capture view could open a camera.
 */
public interface OnCameraInitListener {

    void onCameraInit(boolean success);
}
