/*
 * Lets the call service drive the application's camera view. The constructor registers a binder
 * callback with the call service. When the engine asks to start capture, that callback passes the
 * requested size to whichever capture view was set last. stopCapture only clears the capturing
 * flag.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.service.ICallService;
import com.yuntongxun.ecsdk.core.service.ICallServiceCallback;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * The client's camera for calls: the capture view the application set, started and stopped as
 * the call engine asks.
 */
public class VideoCaptureController {

    private static final String TAG = ECLogger.getLogger(VideoCaptureController.class);

    private ECCaptureView mCaptureView;
    private ECCaptureTextureView mCaptureTextureView;
    private boolean mCapturing;

    public VideoCaptureController(ICallService callService) {
        try {
            // With a null service nothing is registered, so the engine never asks this controller
            // to capture.
            if (callService != null) {
                callService.setCallback(mCallback);
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCallback");
        }
    }

    /**
     * Only one view is held at a time: setting either kind clears the other.
     */
    public void setCaptureView(ECCaptureView view) {
        mCaptureView = view;
        mCaptureTextureView = null;
    }

    public void setCaptureView(ECCaptureTextureView view) {
        mCaptureTextureView = view;
        mCaptureView = null;
    }

    private final ICallServiceCallback.Stub mCallback = new ICallServiceCallback.Stub() {

        @Override
        public int startCapture(int width, int height, int frameRate) {
            if (mCaptureView == null && mCaptureTextureView == null) {
                ECLogger.e(TAG, "no capture view");
                // With no view set, -1 tells the engine that capture could not start.
                return -1;
            }
            if (mCaptureView != null) {
                // The view receives the pixel count; for example, 640 by 480 gives 307200.
                mCaptureView.setResolution(width * height);
            } else {
                mCaptureTextureView.setResolution(width * height);
            }
            mCapturing = true;
            return 0;
        }

        @Override
        public int stopCapture() {
            // Leaves both views untouched; only the flag changes.
            mCapturing = false;
            return 0;
        }

        @Override
        public void setPreviewRotation(int rotation) {
            ECLogger.d(TAG, "preview rotation %d", rotation);
        }
    };
}
