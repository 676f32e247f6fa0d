package com.yuntongxun.ecsdk.core.call;

import android.content.Context;

import com.yuntongxun.ecsdk.core.jni.ICallBytesNative;
import com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback;

/**
 * Hands the call engine's raw audio and video data to the service callback, when the
 * application asked for it with setProcessDataEnabled.
 */
public class CallBytesServiceImpl {

    private final IVoIPServiceCallback mCallback;

    private CallBytesServiceImpl(IVoIPServiceCallback callback) {
        mCallback = callback;
    }

    public static CallBytesServiceImpl init(Context context, IVoIPServiceCallback callback) {
        CallBytesServiceImpl impl = new CallBytesServiceImpl(callback);
        ICallBytesNative.setCallBackParams(impl, "onCallBytes", "(ILjava/lang/String;II)V");
        return impl;
    }

    /**
     * Called by the native engine: event 1 audio, 2 video, with the data Base64 coded.
     */
    @SuppressWarnings("unused")
    public void onCallBytes(int event, String data, int reason, int serial) {
        try {
            byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            if (event == 1) {
                mCallback.onAudioDataCb("", bytes);
            } else {
                mCallback.onVideoDataCb("", bytes);
            }
        } catch (Exception e) {
            // a client that went away takes no data
        }
    }
}
