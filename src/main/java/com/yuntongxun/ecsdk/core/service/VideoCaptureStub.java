/*
 * Forwards capture control (start, stop, preview rotation, release) to the ICallServiceCallback
 * stored by setCallback. If none is stored, start and stop return -1 and rotation does nothing.
 * Frames that arrive through onProvideCameraFrame or transfData are only counted in mFrames. The
 * GL hooks log the size and return 0, or do nothing.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * The service side of the camera: the call engine asks it to capture, and it asks the client's
 * camera registered with setCallback.
 */
public class VideoCaptureStub extends ICallService.Stub {

    private static final String TAG = ECLogger.getLogger(VideoCaptureStub.class);

    /**
     * Replaced on each setCallback call; it is null until the first one.
     */
    private ICallServiceCallback mCallback;
    private long mFrames;

    @Override
    public void setCallback(ICallServiceCallback callback) {
        mCallback = callback;
    }

    public int startCapture(int width, int height, int frameRate) throws RemoteException {
        return mCallback == null ? -1 : mCallback.startCapture(width, height, frameRate);
    }

    public int stopCapture() throws RemoteException {
        return mCallback == null ? -1 : mCallback.stopCapture();
    }

    public void setPreviewRotation(int rotation) throws RemoteException {
        if (mCallback != null) {
            mCallback.setPreviewRotation(rotation);
        }
    }

    public void release() throws RemoteException {
        // Releasing only stops capture and keeps mCallback, so a later startCapture still reaches
        // the same client camera.
        stopCapture();
    }

    @Override
    public void onProvideCameraFrame(byte[] data, int network, long timestamp, boolean type) {
        mFrames++;
    }

    @Override
    public void transfData(byte[] buffer, int width, int height, int cameraID) {
        mFrames++;
    }

    @Override
    public int onCreateOpenGLNative(long nativeObject, int width, int height) {
        ECLogger.d(TAG, "create GL %d x %d", width, height);
        return 0;
    }

    @Override
    public void onDrawNative(long nativeObject) {
    }
}
