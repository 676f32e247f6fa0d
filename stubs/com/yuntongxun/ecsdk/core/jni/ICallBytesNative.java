package com.yuntongxun.ecsdk.core.jni;

/**
 * Stand-in for the native engine's raw media taps, a device that can't be had here: a stand-in
 * call has no sound or picture to hand on, so it takes the application's wishes and sends nothing.
 */
public class ICallBytesNative {

    public static void setCallBackParams(Object target, String method, String signature) {
    }

    public static int setProcessDataEnabled(boolean isProcessData, boolean softCapture) {
        return 0;
    }

    public static int setCaptureDataCallbackEnabled(boolean isEnabled, boolean isRgba32) {
        return 0;
    }
}
