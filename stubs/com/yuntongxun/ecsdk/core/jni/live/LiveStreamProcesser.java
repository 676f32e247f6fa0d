package com.yuntongxun.ecsdk.core.jni.live;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.jni.INativeLiveStream;
import com.yuntongxun.ecsdk.core.service.ILiveStreamServiceCallBack;

/**
 * Stand-in for the native live stream engine's event side, a device that can't be had here: it
 * hands the stream states INativeLiveStream reports to the service's callback.
 */
public class LiveStreamProcesser {

    private static LiveStreamProcesser sInstance;
    private ILiveStreamServiceCallBack mCallback;

    public static synchronized LiveStreamProcesser init(Context context) {
        if (sInstance == null) {
            sInstance = new LiveStreamProcesser();
            INativeLiveStream.setProcesser(sInstance);
        }
        return sInstance;
    }

    public void setLiveStreamCallback(ILiveStreamServiceCallBack callback) {
        mCallback = callback;
    }

    /** status: 0 connecting, 1 connected, 2 stopped, 3 failed. */
    public void onStatus(long id, int status) {
        ILiveStreamServiceCallBack callback = mCallback;
        if (callback == null) {
            return;
        }
        try {
            callback.onLiveStreamNetworkStatus(id, status);
        } catch (RemoteException e) {
            // the client went away
        }
    }
}
