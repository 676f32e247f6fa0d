package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.hardware.Camera;
import android.view.TextureView;

import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * Stand-in for the SDK's camera preview on a texture, a device that can't be had here: it keeps
 * the capture settings and captures nothing.
 */
public class ECCaptureTextureView extends TextureView {

    private int mCameraIndex;
    private int mResolution;

    public ECCaptureTextureView(Context context) {
        super(context);
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public int getResolution() {
        return mResolution;
    }

    public void setCaptureParams(int cameraIndex, int capabilityIndex, int fps, ECVoIPSetupManager.Rotate rotate) {
        mCameraIndex = cameraIndex;
    }

    public int getCameraIndex() {
        return mCameraIndex;
    }

    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        mCameraIndex = count == 0 ? 0 : (mCameraIndex + 1) % count;
    }

    public void switchCamera(ECVoIPSetupManager.Rotate rotate) {
        switchCamera();
    }

    public void onResume() {
    }
}
