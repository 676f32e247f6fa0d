package com.yuntongxun.ecsdk.core.voip;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras the device offers, read when the native core asks for them; sInstance is the one
 * the core made.
 */
public class VideoCaptureDeviceInfoAndroid {

    public static VideoCaptureDeviceInfoAndroid sInstance;

    private final List<Camera.CameraInfo> mCameras = new ArrayList<Camera.CameraInfo>();

    public VideoCaptureDeviceInfoAndroid() {
        sInstance = this;
    }

    public int Init() {
        mCameras.clear();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            mCameras.add(info);
        }
        return 0;
    }

    public int reInit() {
        return Init();
    }
}
