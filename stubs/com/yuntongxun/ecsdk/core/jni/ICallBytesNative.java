package com.yuntongxun.ecsdk.core.jni;

/**
 * Stand-in for the native engine's raw media taps, a device that can't be had here: it keeps
 * whether the application wants the data; a stand-in call has no sound or picture to hand on.
 */
public class ICallBytesNative {

    private static Object sTarget;
    private static boolean sProcessData;
    private static boolean sCaptureData;

    public static void setCallBackParams(Object target, String method, String signature) {
        sTarget = target;
    }

    public static int setProcessDataEnabled(boolean isProcessData, boolean softCapture) {
        sProcessData = isProcessData;
        return 0;
    }

    public static int setCaptureDataCallbackEnabled(boolean isEnabled, boolean isRgba32) {
        sCaptureData = isEnabled;
        return 0;
    }
}
